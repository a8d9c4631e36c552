/*
 * Holds five string fields plus a string-to-string map and can travel between Android components
 * as a Parcelable. writeToParcel writes the five strings, then the map size, then each key and
 * value. The private Parcel constructor, reached only through CREATOR, reads them back in exactly
 * that order, so a field added on one side must be added at the same position on the other.
 */
package biz.renteto.myhd.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EmployeeNumbers implements Parcelable, Serializable {
    private String person_number;
    private String nombre;
    private String apellido;
    private String localidad;
    private String fecha_n;
    /**
     * The map has no setter, and callers fill it through the live reference that getMapRegData
     * returns. It starts empty, so a default-constructed instance writes a size of 0.
     */
    HashMap<String, String> mapRegData = new HashMap<>();

    public EmployeeNumbers() {
    }

    private EmployeeNumbers(Parcel in){
        this.person_number = in.readString();
        this.nombre = in.readString();
        this.apellido =  in.readString();
        this.localidad = in.readString();
        this.fecha_n =  in.readString();
        // With a count of 0 the loop is skipped and the map stays empty. Keys were unique in the
        // writer's map, so no put overwrites another entry.
        int size = in.readInt();
        for(int i=0; i<size; i++){
            String key = in.readString();
            String value = in.readString();
            mapRegData.put(key, value);
        }
    }

    public HashMap<String, String> getMapRegData() {
        return mapRegData;
    }

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getFecha_n() {
        return fecha_n;
    }

    public void setFecha_n(String fecha_n) {
        this.fecha_n = fecha_n;
    }

    @Override
    public int describeContents() {
        // Returning 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(person_number);
        parcel.writeString(nombre);
        parcel.writeString(apellido);
        parcel.writeString(localidad);
        parcel.writeString(fecha_n);
        // the map size is read back by the Parcel constructor
        parcel.writeInt(mapRegData.size());
        if(mapRegData.size() >0){
            // HashMap iteration order is unspecified, but the reader rebuilds a map keyed by these
            // strings, so the order does not matter.
            for(Map.Entry<String,String> entry: mapRegData.entrySet()){
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<EmployeeNumbers>CREATOR = new Creator<EmployeeNumbers>(){

        @Override
        public EmployeeNumbers createFromParcel(Parcel parcel) {
            return new EmployeeNumbers(parcel);
        }

        @Override
        public EmployeeNumbers[] newArray(int size) {
            return new EmployeeNumbers[size];
        }
    };
}
