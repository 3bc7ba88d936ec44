/*
 * Plain holder of an ID and a name; the empty constructor starts both as empty strings rather than
 * null.
 */
package models;

public class Status {

    private String ID;
    private String Naziv;

    public Status(){
        this.ID = "";
        this.Naziv = "";
    }

    public Status(String id, String naziv) {
        ID = id;
        Naziv = naziv;
    }

    public String getID() { return ID; }

    public void setID(String ID) { this.ID = ID; }

    public String getNaziv() { return Naziv; }

    public void setNaziv(String naziv) { Naziv = naziv; }
}
