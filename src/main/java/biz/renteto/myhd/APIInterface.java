/*
 * Declares the app's HTTP endpoints as a Retrofit service. A Retrofit instance built elsewhere
 * turns each abstract method into a request: the annotation supplies the verb and path, and the
 * arguments supply the Authorization header, path segments, query and body. Each method returns an
 * unstarted Call<T>, which the caller must execute or enqueue; a Call runs only once unless
 * cloned. Bodies are passed as ready-made Strings, so the JSON is built before the call, and the
 * configured converters decide how the String and the response type are encoded and decoded.
 * Pre-login methods such as preAuth, auth and the security-question lookups take no token, while
 * most others take one.
 */
package biz.renteto.myhd;

import biz.renteto.myhd.pojo.Address;
import biz.renteto.myhd.pojo.Address_New;
import biz.renteto.myhd.pojo.Answer;
import biz.renteto.myhd.pojo.AnswerFilter;
import biz.renteto.myhd.pojo.CatalogCommons;
import biz.renteto.myhd.pojo.Checks;
import biz.renteto.myhd.pojo.Dependent;
import biz.renteto.myhd.pojo.Education;
import biz.renteto.myhd.pojo.EmergencyContact;
import biz.renteto.myhd.pojo.Employee;
import biz.renteto.myhd.pojo.EmployeeReceiptResponse;
import biz.renteto.myhd.pojo.EmployeeRecipt;
import biz.renteto.myhd.pojo.EmployeeReciptComplaint;
import biz.renteto.myhd.pojo.InsuranceBeneficiary;
import biz.renteto.myhd.pojo.Login;
import biz.renteto.myhd.pojo.MaritalStatus;
import biz.renteto.myhd.pojo.MassiveNotifications;
import biz.renteto.myhd.pojo.Notification;
import biz.renteto.myhd.pojo.PreLogin;
import biz.renteto.myhd.pojo.Question;
import biz.renteto.myhd.pojo.QuizAnswer;
import biz.renteto.myhd.pojo.QuizQuestion;
import biz.renteto.myhd.pojo.Scholarship;
import biz.renteto.myhd.pojo.ShiftPreference;
import biz.renteto.myhd.pojo.Sizes;
import biz.renteto.myhd.pojo.Telephone;
import biz.renteto.myhd.pojo.Urls_ExternalLinks;
import biz.renteto.myhd.pojo.Vacancies;
import biz.renteto.myhd.pojo.VersionApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Several paths are declared by more than one method, with different names or result types, so one
 * endpoint can be read into different shapes. Changing a path on one method does not change its
 * twins, so search for the path before editing it.
 */
public interface APIInterface {

    String url0 = "";
    /**
     * Interface fields are implicitly public static final, so url + "..." is a compile-time
     * constant and can be used inside annotations. Because it makes every path start with "/",
     * Retrofit resolves the path against the host of the base URL and drops any path the base URL
     * has. For example, with a base path of /app/, auth goes to /hdgo-seguridad-usa/auth-app on
     * that host, not /app/hdgo-seguridad-usa/auth-app.
     */
    String url = "/";

    /**
     * Takes no Authorization header; the pre-built JSON in data is the only input, and the reply
     * is read as Login.
     */
    @POST(url + "hdgo-seguridad-usa/auth-app")
    @Headers({"Content-Type: application/json"})
    Call<Login> auth(@Body String data);

    /**
     * A PUT on the path that saveShiftRequestByEmpoyee POSTs to and allShiftPreferenceByEmployee
     * GETs from, so only the HTTP verb tells these three requests apart.
     */
    @PUT(url + "hdgo-modulos-usa/api/transfer/shift")
    @Headers({"Content-Type: application/json"})
    Call<Object> acceptRejectShiftRequestByEmpoyee(@Header("Authorization") String token, @Body String data);

    /**
     * Follows the same verb-only split as the shift path: saveTransferRequestByEmpoyee POSTs here
     * and allTransferRequestByEmployee GETs.
     */
    @PUT(url + "hdgo-modulos-usa/api/transfer/request")
    @Headers({"Content-Type: application/json"})
    Call<Object> acceptRejectTransferRequestByEmpoyee(@Header("Authorization") String token, @Body String data);

    /**
     * Same path as getAddress, but the body is read as Address instead of Address_New.
     */
    @GET(url + "hdgo-actdatos-usa/api/domicilio")
    Call<Address> address(@Header("Authorization") String token);

    /**
     * Posts to the same path as saveAddress; the two differ only in the declared result type,
     * QuizAnswer here versus Object there.
     */
    @POST(url + "hdgo-actdatos-usa/api/domicilio")
    @Headers({"Content-Type: application/json"})
    Call<QuizAnswer> addressPost(@Header("Authorization") String token, @Body String data);

    /**
     * The result is declared as an array, so the converter reads the response body as a sequence
     * of ShiftPreference rather than as a single object.
     */
    @GET(url + "hdgo-modulos-usa/api/transfer/shift")
    Call<ShiftPreference[]> allShiftPreferenceByEmployee(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/transfer/request")
    Call<ShiftPreference[]> allTransferRequestByEmployee(@Header("Authorization") String token);

    @POST(url + "hdgo-modulos-usa/api/anticipos")
    @Headers({"Content-Type: application/json"})
    Call<QuizAnswer> askForAdvance(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-modulos-usa/api/lifeInsurance")
    @Headers({"Content-Type: application/json"})
    Call<Object> beneficiariesPost(@Header("Authorization") String token, @Body String data);

    /**
     * Needs both the token header and a JSON body, and reads the reply as Login, the same type
     * auth returns.
     */
    @PUT(url + "hdgo-seguridad-usa/api/pass/reset")
    @Headers({"Content-Type: application/json"})
    Call<Login> changePassword(@Header("Authorization") String token, @Body String data);

    /**
     * Sent without a token, so it can run before any login.
     */
    @POST(url + "hdgo-seguridad-usa/versionApp")
    @Headers({"Content-Type: application/json"})
    Call<VersionApp> checkVersionApp(@Body String data);

    /**
     * A DELETE with only the token header and no body; sessionoff declares the identical request.
     */
    @DELETE(url + "hdgo-seguridad-usa/api/salir")
    Call<Object> logout(@Header("Authorization") String token);

    /**
     * Written with a literal leading slash instead of the url constant; both forms give the same
     * path because url is "/". The Content-Type header is still attached although this GET carries
     * no body.
     */
    @GET("/hdgo-global-common/api/flexsolicitud/count")
    @Headers({"Content-Type: application/json"})
    Call<Object> countFlex(@Header("Authorization") String token);

    @Headers({"Content-Type: application/json"})
    @GET("/hdgo-global-common/api/codigo-conducta/cuestionario")
    Call<Object[]> recoverAllQuestionario(@Header("Authorization") String token);

    /**
     * Writes to the path that dependents reads from; the verb decides between saving and listing.
     */
    @POST(url + "hdgo-actdatos-usa/api/dependiente")
    @Headers({"Content-Type: application/json"})
    Call<Object> dependentPost(@Header("Authorization") String token, @Body String data);

    @GET(url + "hdgo-actdatos-usa/api/dependiente")
    Call<Dependent[]> dependents(@Header("Authorization") String token);

    @GET(url + "hdgo-seguridad-usa/api/empleado")
    Call<Employee> employee(@Header("Authorization") String token);


    /**
     * Reads the address path that address also declares, mapped onto Address_New.
     */
    @GET("/hdgo-actdatos-usa/api/domicilio")
    Call<Address_New> getAddress(@Header("Authorization") String token);


    @GET(url + "hdgo-modulos-usa/api/prestamos/activo")
    Call<QuizAnswer> getAdvances(@Header("Authorization") String token);

    /**
     * Uses POST for a search so the filter JSON can travel in the body; the reply is read straight
     * into an ArrayList rather than an array.
     */
    @POST("/escucha-responde-rest/sugerencias/searchByFilters")
    @Headers({"Content-Type: application/json"})
    Call<ArrayList<AnswerFilter>> getAllAnswer(@Header("Authorization") String token, @Body String data);

    /**
     * Same service and result type as getAllAnswer, but a different action path, so the body shape
     * expected here may differ.
     */
    @POST("/escucha-responde-rest/sugerencias/solicitaFolio")
    @Headers({"Content-Type: application/json"})
    Call<ArrayList<AnswerFilter>> getAllAnswerByFolio(@Header("Authorization") String token, @Body String data);


    /**
     * Both segments are URL-encoded, so tipo "A B" with estatus "1" yields
     * .../tipo/A%20B/estatus/1. A null value for either makes Retrofit throw
     * IllegalArgumentException while building the request.
     */
    @GET(url + "hdgo-modulos-usa/api/documentos/tipo/{tipo}/estatus/{estatus}")
    Call<Object[]> getAllDocuments(@Header("Authorization") String token, @Path("tipo") String tipo, @Path("estatus") String estatus);

    @GET(url + "hdgo-actdatos-usa/api/escolaridad")
    Call<Education[]> getAllEducation(@Header("Authorization") String token);

    @POST(url + "hdgo-actdatos-usa/api/escolaridad")
    @Headers({"Content-Type: application/json"})
    Call<Object> postSaveEducation(@Header("Authorization") String token, @Body String data);

    @GET(url + "hdgo-actdatos-usa/api/contactos-emergencia")
    Call<EmergencyContact[]> getAllEmergencyContact(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/calzado/plantas")
    Call<Object[]> getAllPlants(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/forms")
    Call<Object[]> getAllPrintableForms(@Header("Authorization") String token);

    /**
     * Unlike the other document calls, sends no Authorization header, so only the type segment
     * selects what comes back.
     */
    @GET("/hdgo-modulos-usa/documentos/tipo/{type}")
    Call<Urls_ExternalLinks[]> getAllURL(@Path("type") String type);

    @POST("/escucha-responde-rest/sugerencias/getAreas")
    @Headers({"Content-Type: application/json"})
    Call<Object[]> getAreas(@Header("Authorization") String token, @Body String data);


    /**
     * With tipo "STATE" this requests the same path that getStates hard-codes, and
     * getFindAllRelationship declares this same pattern again.
     */
    @GET(url + "hdgo-modulos-usa/api/catalogo/tipo/{tipo}")
    Call<CatalogCommons[]> getCatalog(@Header("Authorization") String token, @Path("tipo") String tipo);

    @GET(url + "hdgo-modulos-usa/api/catalogo/tipo/{tipo}/atributo/{atributo}")
    Call<CatalogCommons[]> getCatalogWithAttribute(@Header("Authorization") String token, @Path("tipo") String tipo, @Path("atributo") String atributo);

    /**
     * The Java parameter atributo fills the segment after atributo1, and id fills the one after
     * atributo2. For example, ("T", "X", "7") gives .../tipo/T/atributo1/X/atributo2/7.
     */
    @GET(url + "hdgo-modulos-usa/api/catalogo/tipo/{tipo}/atributo1/{atributo}/atributo2/{id}")
    Call<CatalogCommons[]> getCatalogWithAttribute2(@Header("Authorization") String token, @Path("tipo") String tipo, @Path("atributo") String atributo, @Path("id") String id);

    /**
     * Sent without a token, under the security service rather than the modules catalogue used by
     * getCatalog.
     */
    @GET(url + "hdgo-seguridad-usa/catalogo/{clave}")
    Call<Object[]> getCatalogoByClave(@Path("clave") String clave);


    /**
     * The argument named status fills {idCounty}; getCounty and getZipCode bind their status
     * argument the same way to {idState} and {idCity}.
     */
    @GET(url + "hdgo-actdatos-usa/api/domicilio/opcion/CITY/{idCounty}")
    Call<CatalogCommons[]> getCityHall(@Header("Authorization") String token, @Path("idCounty") String status);

    @GET("/escucha-responde-rest/sugerencias/getTipos")
    Call<Object[]> getCommentTypes(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/catalogo/tipo/RECLAMO")
    Call<EmployeeReciptComplaint[]> getComplaintList(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/domicilio/opcion/COUNTY/{idState}")
    Call<CatalogCommons[]> getCounty(@Header("Authorization") String token, @Path("idState") String status);

    @GET(url + "hdgo-modulos-usa/api/transfer/request/departamentos")
    Call<Object> getDeparmentTransferRequest(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/carta-app")
    Call<String> getDocument(@Header("Authorization") String token, @Query("opcion") String idCarta);

    /**
     * Shares its path with getDocumentLetterByID; here the body is read as a String.
     */
    @GET(url + "hdgo-modulos-usa/api/documentos/pdf-app/{id}")
    Call<String> getDocumentByID(@Header("Authorization") String token, @Path("id") String id);

    /**
     * The same GET as getDocumentByID, with the body read as Object instead of String.
     */
    @GET(url + "hdgo-modulos-usa/api/documentos/pdf-app/{id}")
    Call<Object> getDocumentLetterByID(@Header("Authorization") String token, @Path("id") String id);


    /**
     * Uses POST although it returns data, so the query criteria can go in the JSON body; the reply
     * is read as an array of Checks.
     */
    @POST(url + "hdgo-modulos-usa/api/fichadas")
    @Headers({"Content-Type: application/json"})
    Call<Checks[]> getEmployeeReceiptsChecks(@Header("Authorization") String token, @Body String data);

    @GET(url + "hdgo-modulos-usa/api/catalogo/tipo/{type}")
    Call<CatalogCommons[]> getFindAllRelationship(@Header("Authorization") String token, @Path("type") String tipo);

    /**
     * The argument named country fills the {planta} segment.
     */
    @GET(url + "hdgo-actdatos-usa/api/gafasseguridad/tipo/{planta}")
    Call<Object[]> getGlassesType(@Header("Authorization") String token, @Path("planta") String country);

    @GET(url + "hdgo-modulos-usa/api/transfer/shiftEmpleado/0")
    Call<Object> getItEmployeeInformation(@Header("Authorization") String token);

    @GET("/escucha-responde-rest/sugerencias/getLocations")
    Call<Object[]> getItemsPlants(@Header("Authorization") String token);

    @GET
    Call<String> getLearningCatalogo(@Header("Authorization") String token, @Url String courseUrl);

    @Headers({"Content-Type: application/json"})
    @POST(url + "hdgo-seguridad-usa/noEmpleado")
    Call<Object[]> getNoEmpleado(@Body String data);

    /**
     * The argument named opcion fills the {id} segment.
     */
    @GET(url + "hdgo-actdatos-usa/api/domicilio/pdf-cod/{id}")
    Call<String> getPDFaddress(@Header("Authorization") String token, @Path("id") String opcion);


    /**
     * path fills one segment and is URL-encoded, so a value such as "a/b" becomes a%2Fb rather
     * than two segments.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/hdgo-global-common/api/{path}/pdf64")
    Call<String> getPDFpolitics(@Header("Authorization") String token, @Path("path") String path);

    /**
     * Declares the same request as get: a token header and a caller-supplied URL, with the reply
     * read as String.
     */
    @Headers({"Content-Type: application/json"})
    @GET
    Call<String> getPDFpolitics__LearningCourses(@Header("Authorization") String token, @Url String courseUrl);

    @GET(url + "hdgo-actdatos-usa/api/calzado/pendientes")
    Call<Object> getPendingRequest(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/gafasseguridad/pendientes")
    Call<Object> getPendingRequestGlasses(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/personal-email")
    Call<Object> getPersonalEmail(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/telefono")
    Call<Object> getPhoneNumber(@Header("Authorization") String token);

    /**
     * Both idBeneficio and country must be non-null, since each fills a path segment.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/hdgo-beneficios/api/beneficios/politicas-elegibles/{idBeneficio}/country/{country}")
    Call<Object> getPoliticsPDF(@Header("Authorization") String token, @Path("idBeneficio") String idBeneficio, @Path("country") String country);

    /**
     * Sent without a token and read as an array of Question; getQuestionToConfirmIdentity uses the
     * same path.
     */
    @GET(url + "hdgo-seguridad-usa/pregunta")
    Call<Question[]> getPregunta();

    @GET(url + "hdgo-seguridad-usa/preguntaReset")
    Call<Question[]> getPreguntaReset();

    /**
     * personNumber is encoded into the path, so any character outside a path segment's allowed set
     * is percent-escaped.
     */
    @GET(url + "hdgo-seguridad-usa/pregunta/{personNumber}")
    Call<Question[]> getPreguntasByPersonNumber(@Path("personNumber") String personNumber);

    /**
     * Differs from getPrintableFormsIDpdf only in the pdf64 path segment and the result type,
     * Object here versus String there.
     */
    @GET(url + "hdgo-actdatos-usa/api/forms/pdf64/{id}")
    Call<Object> getPrintableFormsID(@Header("Authorization") String token, @Path("id") String id);

    @GET(url + "hdgo-actdatos-usa/api/forms/pdf/{id}")
    Call<String> getPrintableFormsIDpdf(@Header("Authorization") String token, @Path("id") String id);

    /**
     * Same GET as getPregunta, but the body is read as one Question instead of an array.
     */
    @GET(url + "hdgo-seguridad-usa/pregunta")
    Call<Question> getQuestionToConfirmIdentity();

    @GET(url + "hdgo-modulos-usa/api/encuesta-admin/asignada")
    Call<QuizQuestion> getQuiz(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/recibos/pdf-app/{id}")
    Call<String> getReceiptDetail(@Header("Authorization") String token, @Path("id") String idReceipt);

    @GET(url + "hdgo-modulos-usa/api/recibos")
    Call<EmployeeRecipt[]> getReceiptList(@Header("Authorization") String token);

    /**
     * Same path as getAllEducation; only the element type, Scholarship versus Education, differs.
     */
    @GET(url + "hdgo-actdatos-usa/api/escolaridad")
    Call<Scholarship[]> getScholarship(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/tallas")
    Call<Sizes> getSizes(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/catalogo/tipo/STATE")
    Call<CatalogCommons[]> getStates(@Header("Authorization") String token);

    @Headers({"Content-Type: application/json"})
    @GET("/hdgo-global-common/api/flexsolicitud")
    Call<String> getValidarSolicitudes(@Header("Authorization") String token);

    @GET(url + "hdgo-actdatos-usa/api/domicilio/opcion/ZIPCODE/{idCity}")
    Call<CatalogCommons[]> getZipCode(@Header("Authorization") String token, @Path("idCity") String status);

    /**
     * A generic GET: courseUrl supplies the whole target, so a caller can reach any endpoint with
     * just the token header. post and put do the same for their verbs.
     */
    @GET
    @Headers({"Content-Type: application/json"})
    Call<String> get(@Header("Authorization") String token, @Url String courseUrl);

    @GET(url + "hdgo-modulos-usa/api/lifeInsurance/beneficiaries")
    Call<InsuranceBeneficiary[]> beneficiaries(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/lifeInsurance/pdf-cod")
    Call<String> insurancePDF(@Header("Authorization") String token);

    @GET("/hdgo-commons/api/pdf-app/tipo/{tipo}")
    Call<String> kardex(@Header("Authorization") String token, @Path("tipo") String kardexTipo);


    @GET(url + "hdgo-actdatos-usa/api/estadocivil")
    Call<MaritalStatus> maritalStatus(@Header("Authorization") String token);

    @POST(url + "hdgo-actdatos-usa/api/estadocivil")
    @Headers({"Content-Type: application/json"})
    Call<Object> maritalStatusPost(@Header("Authorization") String token, @Body String data);

    @GET(url + "hdgo-modulos-usa/api/notificacion")
    Call<Notification[]> notifications(@Header("Authorization") String token);

    /**
     * Requests exactly the same path as insurancePDF, with the same String result.
     */
    @GET(url + "hdgo-modulos-usa/api/lifeInsurance/pdf-cod")
    Call<String> notificationsPDF(@Header("Authorization") String token);

    @GET(url + "hdgo-modulos-usa/api/vacantes/all")
    Call<Vacancies[]> openPositions(@Header("Authorization") String token);

    @GET("/hdgo-global-common/api/vacantes/pais/{pais}/tipo/{tipo}")
    Call<Vacancies[]> openPositionsAllCountrys(@Header("Authorization") String token, @Path("pais") String pais, @Path("tipo") String tipo);

    @POST(url + "hdgo-modulos-usa/api/encuesta")
    @Headers({"Content-Type: application/json"})
    Call<Object> poll(@Header("Authorization") String token, @Body String data);

    /**
     * Only courseUrl decides the target; data is sent as the body alongside the token header and
     * the JSON Content-Type.
     */
    @POST
    @Headers({"Content-Type: application/json"})
    Call<String> post(@Header("Authorization") String token, @Body String data, @Url String courseUrl);

    @POST(url + "hdgo-modulos-usa/api/reclamos")
    @Headers({"Content-Type: application/json"})
    Call<QuizAnswer> postComplaints(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-modulos-usa/api/encuesta-admin/respuesta")
    @Headers({"Content-Type: application/json"})
    Call<QuizAnswer> postQuiz(@Header("Authorization") String token, @Body String data);

    /**
     * The body parameter is named idd, but it is sent as the whole JSON body, the same way data is
     * elsewhere.
     */
    @POST("/payroll/api/employee-response")
    @Headers({"Content-Type: application/json"})
    Call<EmployeeReceiptResponse> postReceiptFeedBack(@Header("Authorization") String token, @Body String idd);

    @POST(url + "hdgo-modulos-usa/api/incidencia")
    @Headers({"Content-Type: application/json"})
    Call<Object> postReport(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/tallas")
    @Headers({"Content-Type: application/json"})
    Call<QuizAnswer> postSizes(@Header("Authorization") String token, @Body String data);

    /**
     * Like auth, carries no token; the reply is read as PreLogin.
     */
    @POST(url + "hdgo-seguridad-usa/pre-auth")
    @Headers({"Content-Type: application/json"})
    Call<PreLogin> preAuth(@Body String data);

    /**
     * A PUT twin of post: caller-chosen URL, token header and pre-built body.
     */
    @PUT
    @Headers({"Content-Type: application/json"})
    Call<String> put(@Header("Authorization") String token, @Body String data, @Url String courseUrl);

    //Flex
    @GET("/hdgo-global-common/api/flexsolicitud/solicitar")
    Call<String> request(@Header("Authorization") String token);

    // DELETE with a request body
    @HTTP(hasBody = true, method = "DELETE", path = "/hdgo-seguridad-usa/resetPin")
    @Headers({"Content-Type: application/json"})
    Call<Object> resetingPin(@Body String data);

    /**
     * Reads the body as Object, not String, so the PDF's Base64 text arrives inside whatever
     * structure the converter builds.
     */
    @GET("/hdgo-global-common/api/codigo-conducta/pdf")
    @Headers({"Content-Type: application/json"})
    Call<Object> retrieveConductCodePDFBase64(@Header("Authorization") String token);

    @GET("/hdgo-modulos-usa/api/notificacionMasiva/activa")
    @Headers({"Content-Type: application/json"})
    Call<MassiveNotifications> retrieveMassiveNotificationss(@Header("Authorization") String token);


    /**
     * POSTs to the unprotected pinEmpleado path without a token, whereas update and
     * updateNoQuestion PUT to api/pinEmpleado with one.
     */
    @POST(url + "hdgo-seguridad-usa/pinEmpleado")
    @Headers({"Content-Type: application/json"})
    Call<Object> save(@Body String data);

    @POST(url + "hdgo-actdatos-usa/api/domicilio")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveAddress(@Header("Authorization") String token, @Body String data);

    @POST("/hdgo-global-common/api/vacantes")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveApplyOpenPositions(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/taxforms")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveAttachedTaxForms(@Header("Authorization") String token, @Body String data);

    @PUT("/hdgo-global-common/api/flexsolicitud/comments")
    @Headers({"Content-Type: application/json"})
    Call<String> saveComentario(@Header("Authorization") String token, @Body String data);

    @POST
    @Headers({"Content-Type: application/json"})
    Call<Object> saveCourseRequest(@Header("Authorization") String token, @Body String data, @Url String url);

    /**
     * Built with the url constant, unlike the other escucha-responde-rest methods that use a
     * literal "/", but the resulting path has the same form.
     */
    @POST(url + "escucha-responde-rest/sugerencias/creaSugerencia")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveListenRespond(@Header("Authorization") String token, @Body String encrypted);

    @POST(url + "hdgo-actdatos-usa/api/nombre")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveName(@Header("Authorization") String token, @Body String data);

    /**
     * Declares the same POST as saveUpdateDeleteContactEmergency, with the same EmergencyContact
     * result.
     */
    @POST(url + "hdgo-actdatos-usa/api/contactos-emergencia")
    @Headers({"Content-Type: application/json"})
    Call<EmergencyContact> saveORupdateORdelete(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/personal-email")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveORupdatePersonalEmail(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/telefono")
    @Headers({"Content-Type: application/json"})
    Call<Object> savePhoneNumber(@Header("Authorization") String token, @Body String data);

    @POST("/hdgo-global-common/api/codigo-conducta")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveQuestionnarieConductCode(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-modulos-usa/api/transfer/shift")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveShiftRequestByEmpoyee(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-modulos-usa/api/transfer/request")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveTransferRequestByEmpoyee(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/contactos-emergencia")
    @Headers({"Content-Type: application/json"})
    Call<EmergencyContact> saveUpdateDeleteContactEmergency(@Header("Authorization") String token, @Body String data);

    /**
     * Shares its path with sendLogoutLog; POST here versus PUT there is the only difference.
     */
    @POST(url + "hdgo-modulos-usa/api/log")
    @Headers({"Content-Type: application/json"})
    Call<Object> sendLog(@Header("Authorization") String token, @Body String petition);

    @PUT(url + "hdgo-modulos-usa/api/log")
    @Headers({"Content-Type: application/json"})
    Call<Object> sendLogoutLog(@Header("Authorization") String token, @Body String petition);

    /**
     * Fixes the tipo segment in the path, whereas kardex takes tipo as an argument.
     */
    @GET("/hdgo-commons/api/pdf-app-correo/tipo/kardexnivel")
    Call<Object> sendMailKardex(@Header("Authorization") String token);

    @GET("/hdgo-commons/api/carta-app-correo")
    Call<Object> sendMailLetter(@Header("Authorization") String token, @Query("opcion") String opcion);

    @Headers({"Content-Type: application/json"})
    @POST("/payroll/api/payroll-user/send-mail")
    Call<Object> sendMailReceipt(@Header("Authorization") String token, @Query("opcion") String descriptionReceipt);

    @POST(url + "hdgo-actdatos-usa/api/gafasseguridad")
    @Headers({"Content-Type: application/json"})
    Call<Object> sendRequestGlasses(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/gafasseguridad/pdf64")
    @Headers({"Content-Type: application/json"})
    Call<String> sendRequestGlassesPDF64(@Header("Authorization") String token, @Body String data);

    @PUT(url + "hdgo-actdatos-usa/api/gafasseguridad")
    @Headers({"Content-Type: application/json"})
    Call<Object> sendRequestGlassesUpdate(@Header("Authorization") String token, @Body String data);

    @PUT(url + "hdgo-actdatos-usa/api/calzado")
    @Headers({"Content-Type: application/json"})
    Call<Object> sendRequestShoeUpdate(@Header("Authorization") String token, @Body String data);

    @POST(url + "hdgo-actdatos-usa/api/calzado")
    @Headers({"Content-Type: application/json"})
    Call<Object> sendRequestShoes(@Header("Authorization") String token, @Body String data);

    /**
     * An exact duplicate of logout: same DELETE, path and result type.
     */
    @DELETE(url + "hdgo-seguridad-usa/api/salir")
    Call<Object> sessionoff(@Header("Authorization") String token);

    /**
     * Same path as getPhoneNumber, typed as Telephone instead of Object; telephonePost and
     * savePhoneNumber likewise share the POST.
     */
    @GET(url + "hdgo-actdatos-usa/api/telefono")
    Call<Telephone> telephone(@Header("Authorization") String token);

    @POST(url + "hdgo-actdatos-usa/api/telefono")
    @Headers({"Content-Type: application/json"})
    Call<Object> telephonePost(@Header("Authorization") String token, @Body String data);

    /**
     * updateNoQuestion declares the identical PUT, so the server cannot tell the two apart by
     * request shape.
     */
    @PUT(url + "hdgo-seguridad-usa/api/pinEmpleado")
    @Headers({"Content-Type: application/json"})
    Call<Object> update(@Header("Authorization") String token, @Body String data);

    @PUT(url + "hdgo-seguridad-usa/api/pinEmpleado")
    @Headers({"Content-Type: application/json"})
    Call<Object> updateNoQuestion(@Header("Authorization") String token, @Body String data);

    @GET("/hdgo-commons/api/vacantes/all")
    Call<Vacancies[]> vacancies(@Header("Authorization") String token);

    @POST(url + "hdgo-actdatos-usa/api/calzado/validaBR")
    @Headers({"Content-Type: application/json"})
    Call<Object> validBussinesRules(@Header("Authorization") String token, @Body String petition);

    @POST(url + "hdgo-actdatos-usa/api/gafasseguridad/validaBR")
    @Headers({"Content-Type: application/json"})
    Call<Object> validBussinesRulesGlasses(@Header("Authorization") String token, @Body String petition);

    @POST(url + "hdgo-modulos-usa/api/transfer/request/validRequest")
    @Headers({"Content-Type: application/json"})
    Call<Object> validPendingTransferRequest(@Header("Authorization") String token, @Body String petition);

    @GET("/hdgo-global-common/api/vacantes/validRequestVacantes")
    @Headers({"Content-Type: application/json"})
    Call<Object> validRequestVacantes(@Header("Authorization") String token);

    @POST(url + "hdgo-modulos-usa/api/transfer/validRequest")
    @Headers({"Content-Type: application/json"})
    Call<Object> validShiftPendingRequest(@Header("Authorization") String token, @Body String petition);

    @POST("/hdgo-commons/api/app-notificaciones/validacion")
    @Headers({"Content-Type: application/json"})
    Call<Login> validToken(@Header("Authorization") String token);

    /**
     * Same POST as validateIdentity; only the declared result type, Object versus Answer, differs.
     */
    @POST(url + "hdgo-seguridad-usa/valida-respuesta")
    @Headers({"Content-Type: application/json"})
    Call<Object> validaRespuesta(@Body String petition);

    /**
     * The body parameter is named number but is sent verbatim as the whole request body.
     */
    @POST(url + "hdgo-seguridad-usa/valida-respuesta")
    @Headers({"Content-Type: application/json"})
    Call<Answer> validateIdentity(@Body String number);


}
