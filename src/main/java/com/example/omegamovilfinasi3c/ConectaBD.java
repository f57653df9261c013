/*
 * Opens the local SQLite database through SQLiteOpenHelper, and the first time the file is created
 * it builds its one table, ofinasi3c, which holds one row per downloaded loan.
 */
package com.example.omegamovilfinasi3c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConectaBD extends SQLiteOpenHelper {

    /**
     * Nine text columns are NOT NULL, so an insert that binds a Java null to any of them fails.
     */
    public String base = "CREATE TABLE ofinasi3c (clienteid int,prestamoid int,clave TEXT NOT NULL,nombre TEXT NOT NULL," +
            "noprestamo TEXT NOT NULL,capital double,interes double,moratorio double,iva double,gtocobranza double,total double,abono double,deposito double, " +
            "foliomovil int, esquema TEXT NOT NULL, usuarioid text, diasatraso INT, fechavencimiento TEXT NOT NULL, domicilio TEXT NOT NULL)";

    public ConectaBD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet.
        db.execSQL(base);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
