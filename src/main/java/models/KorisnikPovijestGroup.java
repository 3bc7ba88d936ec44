/*
 * Holds one day's group with no setters. The count is passed in beside the list rather than taken
 * from it, so the caller must keep num equal to data.size().
 */
package models;

import java.util.Date;
import java.util.List;

/**
 * One calendar day of attendance entries: its label, the day, the entries and their count.
 */
public class KorisnikPovijestGroup {

    private String key;
    private Date date;
    private List<Prisustvo> data;
    private int num;

    public KorisnikPovijestGroup(String key, Date date, List<Prisustvo> data, int num) {
        this.key = key;
        this.date = date;
        this.data = data;
        this.num = num;
    }

    public String getKey() { return key; }

    public Date getDate() { return date; }

    public List<Prisustvo> getData() { return data; }

    public int getNum() { return num; }
}
