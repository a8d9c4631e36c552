/*
 * Carries eleven String fields plus a free-form String-to-String map, and lets Android pass the
 * object between components as a Parcelable. writeToParcel flattens the fields in a fixed order
 * and then writes the map as a count followed by key/value pairs. The private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. getMapRegData hands out the live
 * map, so entries that callers add are the ones written later.
 */
package biz.renteto.myhd.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AnswerFilter implements Parcelable{

    private String idSugerencia;
    private String idArea;
    private String idTipoSugerencia;
    private String descripcion;
    private String fechaCaptura;
    private String fechaCierre;
    private String fechaCompromiso;
    private String responsable;
    private String idPlanta;
    private String resolucion;
    private String status;

    /**
     * Starts empty for every instance, including those built on the Parcel path, so it is never
     * null; it has no setter and changes only through direct access or the reference that
     * getMapRegData returns.
     */
    HashMap<String, String> mapRegData  = new HashMap<>();


    public AnswerFilter (){

    }

    /**
     * Reads in exactly the order writeToParcel writes: the eleven strings, then the map. Adding,
     * removing or reordering a field on one side without the other shifts every later read onto
     * the wrong value.
     */
    private AnswerFilter (Parcel in){

        idSugerencia = in.readString();
        idArea = in.readString();
        idTipoSugerencia    = in.readString();
        descripcion = in.readString();
        fechaCaptura = in.readString();
        fechaCierre = in.readString();
        fechaCompromiso = in.readString();
        responsable = in.readString();
        idPlanta = in.readString();
        resolucion = in.readString();
        status = in.readString();

        // The count comes first so the loop knows how many pairs follow; for example, a map with
        // one entry is written as 1 and then its key and value, and this loop runs once to restore
        // it. A count of 0 leaves the map empty.
        int size = in.readInt();
        for(int i = 0; i < size; i++){
            String k = in.readString();
            String v = in.readString();
            mapRegData.put(k,v);
        }

    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in the next
     * writeToParcel.
     */
    public HashMap<String, String> getMapRegData (){
        return mapRegData;
    }

    public String getIdSugerencia() {
        return idSugerencia;
    }

    public void setIdSugerencia(String idSugerencia) {
        this.idSugerencia = idSugerencia;
    }

    public String getIdArea() {
        return idArea;
    }

    public void setIdArea(String idArea) {
        this.idArea = idArea;
    }

    public String getIdTipoSugerencia() {
        return idTipoSugerencia;
    }

    public void setIdTipoSugerencia(String idTipoSugerencia) {
        this.idTipoSugerencia = idTipoSugerencia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFechaCaptura() {
        return fechaCaptura;
    }

    public void setFechaCaptura(String fechaCaptura) {
        this.fechaCaptura = fechaCaptura;
    }

    public String getFechaCierre() {
        return fechaCierre;
    }

    public void setFechaCierre(String fechaCierre) {
        this.fechaCierre = fechaCierre;
    }

    public String getFechaCompromiso() {
        return fechaCompromiso;
    }

    public void setFechaCompromiso(String fechaCompromiso) {
        this.fechaCompromiso = fechaCompromiso;
    }

    public String getResponsable() {
        return responsable;
    }

    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    public String getIdPlanta() {
        return idPlanta;
    }

    public void setIdPlanta(String idPlanta) {
        this.idPlanta = idPlanta;
    }

    public String getResolucion() {
        return resolucion;
    }

    public void setResolución(String resolucion) {
        this.resolucion = resolucion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a parcel, so it
     * must keep the name CREATOR.
     */
    public static final Creator<AnswerFilter> CREATOR = new Creator<AnswerFilter>() {
        @Override
        public AnswerFilter createFromParcel(Parcel in) {
            return new AnswerFilter(in);
        }

        @Override
        public AnswerFilter[] newArray(int size) {
            return new AnswerFilter[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( idSugerencia);
        dest.writeString( idArea);
        dest.writeString( idTipoSugerencia);
        dest.writeString( descripcion);
        dest.writeString( fechaCaptura);
        dest.writeString( fechaCierre);
        dest.writeString( fechaCompromiso);
        dest.writeString( responsable);
        dest.writeString( idPlanta);
        dest.writeString( resolucion);
        dest.writeString( status);

        // entry count, read back by the Parcel constructor
        dest.writeInt(mapRegData.size());
        if (mapRegData.size() > 0 ){
            // HashMap iteration order is unspecified, but the reader stores each pair by key, so
            // the order of the pairs does not change the restored map.
            for (Map.Entry<String, String> entry : mapRegData.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

    }
}
