/*
 * Declares the vacations service's endpoints for a Retrofit built by APIClientVacations.
 * loginVacations turns the app token into the service's own token, and every other call sends that
 * token. The GET calls read one person's data by substituting personId into the path. The POST and
 * PUT calls take their JSON body already serialized as a String, with the Content-Type header
 * fixed to application/json. Calls typed Object leave the shape of the answer to the caller, while
 * the others map it onto the pojo classes.
 */
package biz.renteto.myhd;

import biz.renteto.myhd.pojo.LoginVacations;
import biz.renteto.myhd.pojo.Vacations;
import biz.renteto.myhd.pojo.VacationsDays;
import biz.renteto.myhd.pojo.VacationsGetRequests;
import biz.renteto.myhd.pojo.VacationsPeriod;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** Retrofit service of the vacations service; every call carries "Bearer " + its own token. */
public interface APIInterfaceVacations {

    /**
     * The prefix starts with "/", so Retrofit resolves each path from the host root: any path
     * inside the base URL that APIClient builds is dropped, and only the scheme, host and port are
     * kept.
     */
    String url = "/vacaciones/api/";

    // The service's own login: the app token and the person ID give the vacations token.
    @POST(url + "login")
    @Headers({"Content-Type: application/json"})
    Call<LoginVacations> loginVacations(@Header("Authorization") String token, @Body String body);

    /**
     * Retrofit URL-encodes personId before it goes into the path, so a value holding "/" stays
     * inside one path segment.
     */
    @GET(url + "saldos/{personId}")
    Call<Vacations> balance(@Header("Authorization") String bearer, @Path("personId") String personId);

    /**
     * This marks a request as acknowledged; the body is whatever JSON the caller built, and the
     * answer is left untyped.
     */
    @PUT(url + "solicitud/enterado")
    @Headers({"Content-Type: application/json"})
    Call<Object> agree(@Header("Authorization") String bearer, @Body String body);

    /**
     * The days sent in the body are checked by the server, and the answer comes back as
     * VacationsDays.
     */
    @POST(url + "dias")
    @Headers({"Content-Type: application/json"})
    Call<VacationsDays> checkDays(@Header("Authorization") String bearer, @Body String body);

    /**
     * The answer stays untyped (Object), so the caller reads its fields by key.
     */
    @GET(url + "tiempo/{personId}")
    Call<Object> checkTime(@Header("Authorization") String bearer, @Path("personId") String personId);

    /**
     * This reads the person's own requests; recordAdmin uses the same answer type for the
     * coordinator's list.
     */
    @GET(url + "solicitudes/{personId}")
    Call<VacationsGetRequests> getAllRequests(@Header("Authorization") String bearer, @Path("personId") String personId);

    /**
     * Returns the person's vacation periods as VacationsPeriod.
     */
    @GET(url + "periodos/{personId}")
    Call<VacationsPeriod> periods(@Header("Authorization") String bearer, @Path("personId") String personId);

    /**
     * This uses the same path as requestVacations; only the PUT verb tells the two calls apart.
     */
    @PUT(url + "solicitud")
    @Headers({"Content-Type: application/json"})
    Call<Object> processVacations(@Header("Authorization") String bearer, @Body String body);

    /**
     * The personId here is the coordinator's, and the path adds "coordinador" before it.
     */
    @GET(url + "solicitudes/coordinador/{personId}")
    Call<VacationsGetRequests> recordAdmin(@Header("Authorization") String bearer, @Path("personId") String personId);

    /**
     * The POST on "solicitud" creates a request, while processVacations sends a PUT to the same
     * path.
     */
    @POST(url + "solicitud")
    @Headers({"Content-Type: application/json"})
    Call<Object> requestVacations(@Header("Authorization") String bearer, @Body String body);
}
