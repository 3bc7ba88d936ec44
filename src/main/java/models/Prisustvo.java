/*
 * Plain data holder for a record with an ID, a user ID, a status string and a Date.
 * UsersListAdapter reads it from the database with getValue(Prisustvo.class), and
 * KorisnikPovijestList displays it.
 */
package models;

import java.util.Date;

public class Prisustvo{

    private String ID;
    private String UserID;
    private String StatusID;
    private Date DatumIVrijeme;

    /**
     * The no-argument constructor lets getValue build instances; fields start as empty strings and
     * the current time rather than null.
     */
    public Prisustvo(){
        this.ID = "";
        this.UserID = "";
        this.StatusID = "";
        this.DatumIVrijeme = new Date();
    }

    public Prisustvo(String id,String userID,String statusID,Date datumIVrijeme) {
        ID = id;
        UserID = userID;
        StatusID = statusID;
        DatumIVrijeme = datumIVrijeme;
    }

    public String getID() { return ID; }

    public void setID(String ID) { this.ID = ID; }

    public String getUserID() { return UserID; }

    public void setUserID(String userID) { UserID = userID; }

    public String getStatusID() { return StatusID; }

    public void setStatusID(String statusID) { StatusID = statusID; }

    public Date getDatumIVrijeme() { return DatumIVrijeme; }

    public void setDatumIVrijeme(Date datumIVrijeme) { DatumIVrijeme = datumIVrijeme; }
}
