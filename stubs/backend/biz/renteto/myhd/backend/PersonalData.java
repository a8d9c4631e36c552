package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for hdgo-actdatos-usa, the employee's personal data: name (with the photo of a
 * supporting document), home address with its STATE/COUNTY/CITY/ZIPCODE options, phones, emergency
 * contacts, education and personal e-mail, plus the hdgo-modulos-usa catalogs those screens ask for.
 * The older screens send their own keys to the same paths (an address by province and town with
 * the PDF of each change, phones with a country, education by institution and date); they also
 * read and save the marital status (a spouse becomes a dependent) and the uniform sizes.
 * Catalogs and the seeded records come from seed/personal.json; each employee's records live in
 * the server state of the employee (Home.state), so a reset brings back the seed. Records keep the
 * catalog codes the app sends; reads answer with the descriptions the screens show.
 */
final class PersonalData {

    static final String API = "/hdgo-actdatos-usa/api/";
    static final String CATALOG = "/hdgo-modulos-usa/api/catalogo/tipo/";
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    /** The dates the older screens send: day/month/year without zero padding. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** Catalogs, address options and seeded records; never changed. */
    static JsonObject seed;

    private PersonalData() {
    }

    static void register(Backend b) throws IOException {
        seed = Backend.read("personal.json").getAsJsonObject();
        List<String> types = new ArrayList<>();
        for (String type : seed.getAsJsonObject("catalogo").keySet()) {
            types.add(Pattern.quote(type));
        }
        String type = "(" + String.join("|", types) + ")";
        b.signedIn("GET", CATALOG + type, r -> catalog(r.groups.group(1)));
        b.signedIn("GET", CATALOG + type + "/atributo/([^/]+)", r -> filter(catalog(r.groups.group(1)), "atributo", r.groups.group(2)));
        b.signedIn("GET", CATALOG + type + "/atributo1/([^/]+)/atributo2/([^/]+)",
                r -> filter(filter(catalog(r.groups.group(1)), "atributo", r.groups.group(2)), "atributo2", r.groups.group(3)));
        b.signedIn("GET", API + "domicilio/opcion/(COUNTY|CITY|ZIPCODE)/([^/]+)",
                r -> filter(seed.getAsJsonObject("opcion").getAsJsonArray(r.groups.group(1)), "padre", r.groups.group(2)));

        b.signedIn("POST", API + "nombre", r -> saveName(r));
        b.signedIn("GET", API + "domicilio", r -> address(r.employee));
        b.signedIn("POST", API + "domicilio", r -> r.json().has("address_line1") ? saveLegacyAddress(r) : saveAddress(r));
        b.signedIn("GET", API + "domicilio/pdf-cod/([^/]+)", r -> addressChangePdf(r));
        b.signedIn("GET", API + "telefono", r -> phones(r.employee));
        b.signedIn("POST", API + "telefono", r -> r.json().has("pais") ? saveLegacyPhones(r) : savePhones(r));
        b.signedIn("GET", API + "contactos-emergencia", r -> contacts(r.employee));
        b.signedIn("POST", API + "contactos-emergencia", r -> saveContact(r));
        b.signedIn("GET", API + "escolaridad", r -> education(r.employee));
        b.signedIn("POST", API + "escolaridad", r -> r.json().has("universidad") ? saveLegacyEducation(r) : saveEducation(r));
        b.signedIn("GET", API + "estadocivil", r -> maritalStatus(r.employee));
        b.signedIn("POST", API + "estadocivil", r -> saveMaritalStatus(r));
        b.signedIn("GET", API + "tallas", r -> datos(r.employee).get("tallas"));
        b.signedIn("POST", API + "tallas", r -> saveSizes(r));
        b.signedIn("GET", API + "personal-email", r -> Map.of("email", datos(r.employee).get("email").getAsString()));
        b.signedIn("POST", API + "personal-email", r -> {
            String email = text(r.json(), "email");
            require(EMAIL.matcher(email).matches(), "Not a valid e-mail address");
            datos(r.employee).addProperty("email", email);
            return ok();
        });
    }

    /** The employee's personal records, taken from the seed on first use (empty for one the seed lacks). */
    static JsonObject datos(JsonObject employee) {
        JsonObject state = Home.state(employee);
        if (!state.has("datos")) {
            JsonElement seeded = seed.getAsJsonObject("empleados").get(employee.get("n_empleado").getAsString());
            JsonObject d = seeded == null ? new JsonObject() : seeded.getAsJsonObject().deepCopy();
            if (!d.has("domicilio")) {
                d.add("domicilio", blank("number_and_street", "state_us", "county", "town_or_city", "postal_code"));
                d.add("telefono", blank("area_code_home", "phone_home", "area_code_cel", "phone_cel", "primary"));
                d.add("contactos", new JsonArray());
                d.add("escolaridad", new JsonArray());
                d.addProperty("email", "");
                d.add("estadocivil", blank("marital_status", "marital_status_date"));
                d.add("dependientes", new JsonArray());
                d.add("tallas", blank("talla_camisa", "talla_pantalon", "talla_zapatos"));
            }
            if (!d.has("cambios_domicilio")) {
                d.add("cambios_domicilio", new JsonArray());
            }
            state.add("datos", d);
        }
        return state.getAsJsonObject("datos");
    }

    // ---- name

    private static Object saveName(Backend.Request r) {
        JsonObject p = r.json();
        require(!text(p, "first_name").isEmpty() && !text(p, "last_name").isEmpty(), "First and last name are required");
        require(find(filter(catalog("DOCUMENTOS"), "atributo", "NOMBRE"), "codigo", text(p, "document_code")) != null,
                "Unknown supporting document");
        require(isImage(text(p, "file_name")), "A photo of the supporting document is required");
        JsonObject suffix = find(catalog("SUFIJO"), "codigo", text(p, "suffix"));
        require(suffix != null || text(p, "suffix").isEmpty(), "Unknown suffix");
        r.employee.addProperty("first_name", text(p, "first_name"));
        r.employee.addProperty("middle_name", text(p, "middle_name"));
        r.employee.addProperty("last_name", text(p, "last_name"));
        r.employee.addProperty("suffix", suffix == null ? "" : suffix.get("descripcion").getAsString());
        Map<String, Object> answer = ok();
        answer.put("codigo", 200);
        return answer;
    }

    // ---- address

    /** The stored address as the screens read it: the place names, not their codes. */
    static Map<String, Object> address(JsonObject employee) {
        JsonObject a = datos(employee).getAsJsonObject("domicilio");
        JsonObject options = seed.getAsJsonObject("opcion");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("person_number", employee.get("n_empleado").getAsString());
        answer.put("number_and_street", text(a, "number_and_street"));
        answer.put("state_us", description(catalog("STATE"), text(a, "state_us")));
        answer.put("county", description(options.getAsJsonArray("COUNTY"), text(a, "county")));
        answer.put("town_or_city", description(options.getAsJsonArray("CITY"), text(a, "town_or_city")));
        String zip = description(options.getAsJsonArray("ZIPCODE"), text(a, "postal_code"));
        answer.put("postal_code", zip.isEmpty() ? text(a, "postal_code") : zip);
        answer.put("country", description(catalog("PAIS"), text(a, "country")));
        // The older form of the same address: street, number, neighbourhood, city, province and town.
        for (String key : new String[]{"address_line1", "address_line2", "address_line3", "piso"}) {
            answer.put(key, text(a, key));
        }
        answer.put("region2", description(catalog("ESTADO"), text(a, "region2")));
        answer.put("region3", description(catalog("MUNICIPIO"), text(a, "region3")));
        return answer;
    }

    private static Object saveAddress(Backend.Request r) {
        JsonObject p = r.json();
        JsonObject options = seed.getAsJsonObject("opcion");
        require(!text(p, "number_and_street").isEmpty(), "The street address is required");
        require(find(catalog("STATE"), "codigo", text(p, "state_us")) != null, "Unknown state");
        requireChild(options.getAsJsonArray("COUNTY"), text(p, "county"), text(p, "state_us"), "The county is not in the state");
        requireChild(options.getAsJsonArray("CITY"), text(p, "town_or_city"), text(p, "county"), "The city is not in the county");
        requireChild(options.getAsJsonArray("ZIPCODE"), text(p, "postal_code"), text(p, "town_or_city"), "The ZIP code is not in the city");
        JsonObject a = datos(r.employee).getAsJsonObject("domicilio");
        for (String key : new String[]{"number_and_street", "state_us", "county", "town_or_city", "postal_code"}) {
            a.addProperty(key, text(p, key));
        }
        a.addProperty("country", "US");
        return ok();
    }

    /**
     * The older address form: the country by its name, the province (sent as region3) and its town
     * (sent as town_or_city) by code, and a photo of a supporting document. Each change is kept as
     * a request; the answer's resultado is its id, for its PDF.
     */
    private static Object saveLegacyAddress(Backend.Request r) {
        JsonObject p = r.json();
        String[] keys = {"address_line1", "address_line2", "address_line3", "piso", "postal_code"};
        for (String key : keys) {
            require(!text(p, key).isEmpty(), "Street, number, neighbourhood, city and postal code are required");
        }
        JsonObject country = find(catalog("PAIS"), "descripcion", text(p, "country"));
        require(country != null, "Unknown country");
        String province = text(p, "region3");
        require(find(catalog("ESTADO"), "codigo", province) != null, "Unknown province");
        JsonObject town = find(catalog("MUNICIPIO"), "codigo", text(p, "town_or_city"));
        require(town != null && text(town, "atributo").equals(province), "The town is not in the province");
        require(find(filter(catalog("DOCUMENTOS"), "atributo", "DOMICILIO"), "codigo", text(p, "document_code")) != null,
                "Unknown supporting document");
        require(isImage(text(p, "file_name")), "A photo of the supporting document is required");
        JsonObject a = datos(r.employee).getAsJsonObject("domicilio");
        for (String key : keys) {
            a.addProperty(key, text(p, key));
        }
        a.addProperty("country", country.get("codigo").getAsString());
        a.addProperty("region2", province);
        a.addProperty("region3", town.get("codigo").getAsString());
        JsonArray changes = datos(r.employee).getAsJsonArray("cambios_domicilio");
        JsonObject change = a.deepCopy();
        change.addProperty("id", String.valueOf(changes.size() + 1));
        change.addProperty("fecha", LocalDate.now().format(DATE));
        change.addProperty("document_code", text(p, "document_code"));
        changes.add(change);
        return Map.of("resultado", change.get("id").getAsString());
    }

    /** The PDF of one of the employee's address changes, drawn from that request. */
    private static String addressChangePdf(Backend.Request r) throws IOException {
        JsonObject c = find(datos(r.employee).getAsJsonArray("cambios_domicilio"), "id", r.groups.group(1));
        require(c != null, "No such address change");
        return Payroll.pdf("Change of address", List.of(
                "Request " + text(c, "id") + " of " + text(c, "fecha"),
                "Employee: " + Payroll.fullName(r.employee) + " (" + r.employee.get("n_empleado").getAsString() + ")",
                "",
                "New address: " + text(c, "address_line1") + " " + text(c, "address_line2") + ", " + text(c, "address_line3"),
                text(c, "piso") + ", " + description(catalog("MUNICIPIO"), text(c, "region3")) + ", "
                        + description(catalog("ESTADO"), text(c, "region2")),
                text(c, "postal_code") + " " + description(catalog("PAIS"), text(c, "country")),
                "",
                "Supporting document: " + description(catalog("DOCUMENTOS"), text(c, "document_code"))));
    }

    // ---- phones

    /** The stored phones, with the country's name. */
    private static JsonObject phones(JsonObject employee) {
        JsonObject answer = datos(employee).getAsJsonObject("telefono").deepCopy();
        answer.addProperty("pais", description(catalog("PAIS"), text(answer, "pais")));
        return answer;
    }

    /**
     * The older phone form: a country and at least one whole phone; it names no primary phone, so
     * the primary one stays unless it was left empty.
     */
    private static Object saveLegacyPhones(Backend.Request r) {
        JsonObject p = r.json();
        require(find(catalog("PAIS"), "codigo", text(p, "pais")) != null, "Unknown country");
        boolean any = false;
        for (String[] pair : new String[][]{{"area_code_home", "phone_home"}, {"area_code_cel", "phone_cel"}}) {
            if (!text(p, pair[0]).isEmpty() || !text(p, pair[1]).isEmpty()) {
                require(text(p, pair[0]).matches("\\d{2,4}") && text(p, pair[1]).matches("\\d{6,8}"),
                        "A phone is an area code of 2 to 4 digits and 6 to 8 digits");
                any = true;
            }
        }
        require(any, "At least one phone is required");
        JsonObject phones = datos(r.employee).getAsJsonObject("telefono");
        for (String key : new String[]{"pais", "area_code_home", "phone_home", "area_code_cel", "phone_cel"}) {
            phones.addProperty(key, text(p, key));
        }
        String primary = text(phones, "primary");
        if (primary.isEmpty() || text(phones, primary.equals("H1") ? "phone_home" : "phone_cel").isEmpty()) {
            phones.addProperty("primary", text(phones, "phone_home").isEmpty() ? "HM" : "H1");
        }
        return ok();
    }

    private static Object savePhones(Backend.Request r) {
        JsonObject p = r.json();
        String primary = text(p, "primary");
        require(primary.equals("H1") || primary.equals("HM"), "The primary contact must be home (H1) or mobile (HM)");
        for (String[] pair : new String[][]{{"area_code_home", "phone_home", "H1"}, {"area_code_cel", "phone_cel", "HM"}}) {
            String area = text(p, pair[0]);
            String phone = text(p, pair[1]);
            if (area.isEmpty() && phone.isEmpty()) {
                require(!primary.equals(pair[2]), "The primary phone is missing");
            } else {
                require(area.matches("\\d{3}") && phone.matches("\\d{7}"), "A phone is a 3-digit area code and 7 digits");
            }
        }
        JsonObject phones = datos(r.employee).getAsJsonObject("telefono");
        for (String key : new String[]{"area_code_home", "phone_home", "area_code_cel", "phone_cel", "primary"}) {
            phones.addProperty(key, text(p, key));
        }
        return ok();
    }

    // ---- emergency contacts

    static JsonArray contacts(JsonObject employee) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : datos(employee).getAsJsonArray("contactos")) {
            answer.add(contact(employee, e.getAsJsonObject()));
        }
        return answer;
    }

    private static JsonObject contact(JsonObject employee, JsonObject c) {
        JsonObject answer = c.deepCopy();
        answer.addProperty("person_number", employee.get("n_empleado").getAsString());
        answer.addProperty("des_contact_type", description(catalog("CONTACTO-EMERGENCIA"), text(c, "contact_type")));
        return answer;
    }

    /** One path for all three: id_old "0" adds, "1" updates and "2" deletes the contact with that id. */
    private static Object saveContact(Backend.Request r) {
        JsonObject p = r.json();
        JsonArray list = datos(r.employee).getAsJsonArray("contactos");
        String operation = text(p, "id_old");
        require(text(p, "person_number").equals(r.employee.get("n_empleado").getAsString()),
                "The contact does not belong to the signed-in employee");
        JsonObject c = find(list, "id", text(p, "id"));
        require(operation.equals("0") || c != null, "No such contact");
        if (operation.equals("2")) {
            list.remove(c);
            return contact(r.employee, c);
        }
        require(operation.equals("0") || operation.equals("1"), "Unknown operation");
        require(find(catalog("CONTACTO-EMERGENCIA"), "codigo", text(p, "contact_type")) != null, "Unknown relationship");
        require(!text(p, "first_name").isEmpty() && !text(p, "last_name").isEmpty(), "First and last name are required");
        require(text(p, "area_code").matches("\\d{3}") && text(p, "phone").matches("\\d{7}"), "A phone is a 3-digit area code and 7 digits");
        require(text(p, "priority").matches("[1-5]"), "The priority goes from 1 to 5");
        if (c == null) {
            c = new JsonObject();
            int id = 0;
            for (JsonElement e : list) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            c.addProperty("id", String.valueOf(id + 1));
            c.addProperty("source_system_id", "EC-" + r.employee.get("n_empleado").getAsString() + "-" + (id + 1));
            list.add(c);
        }
        for (String key : new String[]{"contact_type", "first_name", "last_name", "area_code", "phone", "priority"}) {
            c.addProperty(key, text(p, key));
        }
        // The app sends the country code as countr_code_number; the record, as the list reads it, keeps country_code_number.
        c.addProperty("country_code_number", text(p, "countr_code_number"));
        return contact(r.employee, c);
    }

    // ---- education

    static JsonArray education(JsonObject employee) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : datos(employee).getAsJsonArray("escolaridad")) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("person_number", employee.get("n_empleado").getAsString());
            record.addProperty("degree", description(catalog("ESCOLARIDAD"), text(record, "degree")));
            record.addProperty("country_name", description(catalog("COUNTRY"), text(record, "country_name")));
            record.addProperty("state_us", description(catalog("STATE"), text(record, "state_us")));
            // The older list reads the same record under its own names.
            record.addProperty("codigo", text(e.getAsJsonObject(), "degree"));
            record.addProperty("nom_contenido", text(record, "degree"));
            record.addProperty("universidad", text(record, "school"));
            record.addProperty("especializacion", text(record, "field_study"));
            record.addProperty("year", text(record, "year_adquisicion"));
            answer.add(record);
        }
        return answer;
    }

    private static Object saveEducation(Backend.Request r) {
        JsonObject p = r.json();
        require(find(catalog("ESCOLARIDAD"), "codigo", text(p, "degree")) != null, "Unknown degree");
        require(!text(p, "school").isEmpty() && !text(p, "field_study").isEmpty(), "School and field of study are required");
        String year = text(p, "year_adquisicion");
        require(year.matches("\\d{4}") && Integer.parseInt(year) <= Year.now().getValue(), "Not a valid year");
        require(find(catalog("COUNTRY"), "codigo", text(p, "country_name")) != null, "Unknown country");
        require(text(p, "state_us").isEmpty() || find(catalog("STATE"), "codigo", text(p, "state_us")) != null, "Unknown state");
        require(find(filter(catalog("DOCUMENTOS"), "atributo", "ESCOLARIDAD"), "codigo", text(p, "document_code")) != null,
                "Unknown supporting document");
        require(isImage(text(p, "file_name")), "A photo of the supporting document is required");
        JsonArray list = datos(r.employee).getAsJsonArray("escolaridad");
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(list.size() + 1));
        for (String key : new String[]{"degree", "school", "country_name", "state_us", "field_study", "year_adquisicion", "document_code"}) {
            record.addProperty(key, text(p, key));
        }
        list.add(record);
        return ok();
    }

    /** The older education form: degree (codigo), institution, specialty, end date and a document photo. */
    private static Object saveLegacyEducation(Backend.Request r) {
        JsonObject p = r.json();
        require(find(catalog("ESCOLARIDAD"), "codigo", text(p, "codigo")) != null, "Unknown degree");
        require(!text(p, "universidad").isEmpty() && !text(p, "especializacion").isEmpty(), "Institution and specialty are required");
        LocalDate end = pastDate(text(p, "fecha_adquisicion"), "Not a valid end date");
        require(find(filter(catalog("DOCUMENTOS"), "atributo", "ESCOLARIDAD"), "codigo", text(p, "document_code")) != null,
                "Unknown supporting document");
        require(isImage(text(p, "file_name")), "A photo of the supporting document is required");
        JsonArray list = datos(r.employee).getAsJsonArray("escolaridad");
        JsonObject record = blank("country_name", "state_us");
        record.addProperty("id", String.valueOf(list.size() + 1));
        record.addProperty("degree", text(p, "codigo"));
        record.addProperty("school", text(p, "universidad"));
        record.addProperty("field_study", text(p, "especializacion"));
        record.addProperty("year_adquisicion", String.valueOf(end.getYear()));
        record.addProperty("fecha_adquisicion", text(p, "fecha_adquisicion"));
        record.addProperty("document_code", text(p, "document_code"));
        list.add(record);
        return ok();
    }

    // ---- marital status

    private static Map<String, Object> maritalStatus(JsonObject employee) {
        JsonObject m = datos(employee).getAsJsonObject("estadocivil");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("person_number", employee.get("n_empleado").getAsString());
        answer.put("person_id", employee.get("person_id").getAsString());
        answer.put("marital_status", text(m, "marital_status"));
        answer.put("marital_status_date", text(m, "marital_status_date"));
        answer.put("legislation_code", "AR");
        return answer;
    }

    /**
     * A new marital status with its date; the statuses with documents (DOCUMENTOS of ESTADO_CIVIL
     * and the status's name) need one with its photo, and those marked CONYUGE the spouse, who is
     * added to the employee's dependents.
     */
    private static Object saveMaritalStatus(Backend.Request r) {
        JsonObject p = r.json();
        JsonObject status = find(catalog("ESTADO_CIVIL"), "codigo", text(p, "marital_status"));
        require(status != null, "Unknown marital status");
        pastDate(text(p, "marital_status_date"), "Not a valid date of change");
        require(text(p, "person_id").isEmpty() || text(p, "person_id").equals(r.employee.get("person_id").getAsString()),
                "Not the signed-in employee");
        JsonArray documents = filter(filter(catalog("DOCUMENTOS"), "atributo", "ESTADO_CIVIL"), "atributo2",
                text(status, "descripcion").toUpperCase());
        if (!documents.isEmpty()) {
            require(find(documents, "codigo", text(p, "document_type")) != null, "Unknown supporting document");
            require(isImage(text(p, "file_name")), "A photo of the supporting document is required");
        }
        JsonObject spouse = p.has("dependiente") ? p.getAsJsonObject("dependiente") : null;
        require(!text(status, "atributo").equals("CONYUGE") || spouse != null, "The spouse's data are required");
        if (spouse != null) {
            require(!text(spouse, "first_name").isEmpty() && !text(spouse, "last_name").isEmpty(), "The spouse's name is required");
            pastDate(text(spouse, "date_of_birth"), "Not a valid date of birth");
            require(find(catalog("SEXO"), "codigo", text(spouse, "sex")) != null, "Unknown sex");
            require(find(filter(catalog("DOCUMENTOS"), "atributo", "DEPENDIENTES"), "codigo", text(spouse, "document_code")) != null
                    && isImage(text(spouse, "file_name")), "The spouse's document and its photo are required");
            require(find(filter(filter(catalog("DOCUMENTOS"), "atributo", "ESTADO_CIVIL"), "atributo2", "DEPENDIENTES"), "codigo",
                    text(spouse, "document_code2")) != null && isImage(text(spouse, "file_name2")), "The spouse's identity document is required");
            JsonArray dependents = datos(r.employee).getAsJsonArray("dependientes");
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(dependents.size() + 1));
            for (String key : new String[]{"contact_type", "first_name", "middle_names", "last_name", "previous_last_name",
                    "date_of_birth", "sex", "document_code"}) {
                d.addProperty(key, text(spouse, key));
            }
            dependents.add(d);
        }
        JsonObject m = datos(r.employee).getAsJsonObject("estadocivil");
        m.addProperty("marital_status", text(status, "codigo"));
        m.addProperty("marital_status_date", text(p, "marital_status_date"));
        m.addProperty("document_type", text(p, "document_type"));
        return ok();
    }

    // ---- uniform sizes

    /** The sizes chosen, each from its TALLAS list; one left empty keeps the stored size. */
    private static Object saveSizes(Backend.Request r) {
        JsonObject p = r.json();
        JsonObject sizes = datos(r.employee).getAsJsonObject("tallas");
        String[][] kinds = {{"talla_camisa", "CAMISA"}, {"talla_pantalon", "PANTALON"}, {"talla_zapatos", "ZAPATOS"}};
        boolean any = false;
        for (String[] kind : kinds) {
            String size = text(p, kind[0]);
            require(size.isEmpty() || find(filter(catalog("TALLAS"), "atributo", kind[1]), "descripcion", size) != null,
                    "Unknown size " + size);
            any |= !size.isEmpty();
        }
        require(any, "No size chosen");
        for (String[] kind : kinds) {
            if (!text(p, kind[0]).isEmpty()) {
                sizes.addProperty(kind[0], text(p, kind[0]));
            }
        }
        return ok();
    }

    // ---- helpers

    /** A date the older screens send, not later than today. */
    private static LocalDate pastDate(String text, String message) {
        try {
            LocalDate date = LocalDate.parse(text, DATE);
            require(!date.isAfter(LocalDate.now()), message);
            return date;
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException(message);
        }
    }

    static JsonArray catalog(String type) {
        return seed.getAsJsonObject("catalogo").getAsJsonArray(type);
    }

    /** The entries whose key equals value. */
    static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                answer.add(e);
            }
        }
        return answer;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        JsonArray found = filter(list, key, value);
        return found.isEmpty() ? null : found.get(0).getAsJsonObject();
    }

    static String description(JsonArray list, String codigo) {
        JsonObject entry = find(list, "codigo", codigo);
        return entry == null ? "" : entry.get("descripcion").getAsString();
    }

    private static void requireChild(JsonArray options, String codigo, String parent, String message) {
        JsonObject entry = find(options, "codigo", codigo);
        require(entry != null && text(entry, "padre").equals(parent), message);
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** A photo the app sends: base64 text that decodes to some bytes. */
    static boolean isImage(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultado", "OK");
        return answer;
    }

    private static JsonObject blank(String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, "");
        }
        return o;
    }
}
