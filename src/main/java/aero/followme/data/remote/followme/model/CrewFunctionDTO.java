/*
 * Gson data holder for a crew function. It holds an id, a code, a display name in four languages,
 * a stripes count and a sort value. Each private field is bound to its JSON key through
 * @SerializedName, and the getters and setters copy values in and out unchanged.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class CrewFunctionDTO {

    @SerializedName("Id")
    private int id;
    @SerializedName("Code")
    private String code;
    /**
     * There is one name per language, keyed "Name_EN", "Name_DE", "Name_FR" and "Name_ES". No
     * fallback exists here, so any of them can be null.
     */
    @SerializedName("Name_EN")
    private String nameEN;
    @SerializedName("Name_DE")
    private String nameDE;
    @SerializedName("Name_FR")
    private String nameFR;
    @SerializedName("Name_ES")
    private String nameES;
    /**
     * Primitive ints, so a missing "Stripes" or "Sort" key gives 0.
     */
    @SerializedName("Stripes")
    private int stripes;
    @SerializedName("Sort")
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNameDE() {
        return nameDE;
    }

    public void setNameDE(String nameDE) {
        this.nameDE = nameDE;
    }

    public String getNameFR() {
        return nameFR;
    }

    public void setNameFR(String nameFR) {
        this.nameFR = nameFR;
    }

    public String getNameES() {
        return nameES;
    }

    public void setNameES(String nameES) {
        this.nameES = nameES;
    }

    public int getStripes() {
        return stripes;
    }

    public void setStripes(int stripes) {
        this.stripes = stripes;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
