/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a table name, its SQLiteColumn definitions
 * and an optional constraint clause.
 */
package pt.cytafen.core.ggutils.sqlite;

public class SQLiteTable {
    private String name;
    private SQLiteColumn[] columns;
    private String constraints;

    public SQLiteTable(String tname, SQLiteColumn[] cols){
        this.name = tname;
        this.columns = cols;
        this.constraints = null;
    }

    public SQLiteTable(String tname, SQLiteColumn[] cols, String cons){
        this.name = tname;
        this.columns = cols;
        this.constraints = cons;
    }

    public String getName(){ return this.name; }

    public String getSQLiteScript(){
        String cs = "CREATE TABLE IF NOT EXISTS " + this.name + " (";

        for (SQLiteColumn c : this.columns) {
            cs += c.getSQLScript() + ", ";
        }

        if(this.constraints != null){
            cs += this.constraints + ", ";
        }
        // Every part was followed by ", ", so the last two characters are cut; columns id INTEGER
        // and name TEXT give "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT)".
        return cs.substring(0,cs.length() - 2) + ")";
    }
}
