/*
 * Holds one column's name, type and optional extra clauses and renders them as a column
 * definition, e.g. id, INTEGER, PRIMARY KEY gives "id INTEGER PRIMARY KEY".
 */
package pt.cytafen.core.ggutils.sqlite;

public class SQLiteColumn {
    private String name;
    private String type;
    private String cretae_arguments;

    public SQLiteColumn(String n, String t, String ca){
        this.name = n;
        this.type = t;
        this.cretae_arguments = ca;
    }

    public SQLiteColumn(String n, String t){
        this.name = n;
        this.type = t;
        // A null argument string makes getSQLScript emit only name and type.
        this.cretae_arguments = null;
    }

    public String getName(){ return this.name; }

    public String getType(){ return this.type; }

    public String getSQLScript(){
        if(this.cretae_arguments != null) return this.name + " " + this.type + " " + this.cretae_arguments;

        return this.name + " " + this.type;
    }

    @Override
    public String toString(){ return this.name; }

    public String toLoggerString(){
        return "MySQLiteColumn (name=" + this.name + ", type=" + this.type + ", cretae_arguments=" + this.cretae_arguments + ")";
    }
}
