/*
 * This screen copies a user's loan portfolio from a remote PostgreSQL server into the local SQLite
 * table. When the download button is pressed, the local table is emptied, a JDBC connection is
 * built from the form fields, and the server function sclientemovil is called with the user and
 * the branch. Each returned row is then inserted locally with its own open, insert and close. The
 * branch, database and port fields are filled in and locked. The back button opens MainActivity
 * and finishes this screen.
 */
package com.example.omegamovilfinasi3c;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DescargarCartera extends AppCompatActivity {

    /**
     * These form fields are read only when the download button is clicked.
     */
    public EditText txtUsuarioD,txtPasswordD,txtSucursal,txtBD,txtServidor,txtPuerto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descargar_cartera);

        txtUsuarioD = findViewById(R.id.txtUsuarioD);
        txtPasswordD = findViewById(R.id.txtPasswordD);
        txtSucursal = findViewById(R.id.txtSucursal);
        txtBD = findViewById(R.id.txtBD);
        txtServidor = findViewById(R.id.txtServidor);
        txtPuerto = findViewById(R.id.txtPuerto);

        Button regresar = findViewById(R.id.btnRegresar);
        Button descargar = findViewById(R.id.btnDescargar);

        txtUsuarioD.setText("");
        txtPasswordD.setText("");
        // The locked fields keep these values, so only the user, password and server can be
        // edited.
        txtSucursal.setText("sucursal3"); txtSucursal.setEnabled(false);
        txtBD.setText("ofinasi3c"); txtBD.setEnabled(false);
        txtServidor.setText("db-server.example");
        txtPuerto.setText("5433"); txtPuerto.setEnabled(false);

        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent salir = new Intent(v.getContext(), MainActivity.class);
                startActivityForResult(salir,0);
                finish();
            }
        });

        descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The table is cleared before the download, so if the connection or query fails
                // the local table stays empty.
                Limpia_Tabla();
                Descarga_Registros(txtUsuarioD.getText().toString(), txtPasswordD.getText().toString(), txtSucursal.getText().toString(),txtBD.getText().toString(),txtServidor.getText().toString(),txtPuerto.getText().toString());
            }
        });
    }

    // metodo para llenar las tablas con los datos de la bd central
    private void Llena_Tabla(int iClienteID, int iPrestamoID, String sClave, String sNombre, String sNoPrestamo, double fCapital, double fInteres, double fMoratorio, double fIva, double fGtoCobranza, double fTotal, double fAbono, double fDeposito, int iFolioMovil, String sEsquema, String sUsuarioID, int iDiasAtraso, String sFechaVencimiento, String sDomicilio)

    {
        // Each call opens the database and closes it after inserting one row, so downloading N
        // rows opens it N times.
        ConectaBD conectar = new ConectaBD(this, "ofinasi3c", null, 1);
        SQLiteDatabase base = conectar.getReadableDatabase();
        // The values are bound to the placeholders in the order of this column list: 19 columns,
        // 19 placeholders.
        String cadena = "insert into ofinasi3c (clienteid ,prestamoid ,clave ,nombre, noprestamo ,capital, interes, moratorio, iva, gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, diasatraso, fechavencimiento, domicilio) values ("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // los textos nulos se guardan como "null", igual que al concatenarlos
        base.execSQL(cadena, new Object[]{iClienteID, iPrestamoID, String.valueOf(sClave), String.valueOf(sNombre), String.valueOf(sNoPrestamo), fCapital, fInteres, fMoratorio, fIva, fGtoCobranza, fTotal, fAbono, fDeposito, iFolioMovil, String.valueOf(sEsquema), String.valueOf(sUsuarioID), iDiasAtraso, String.valueOf(sFechaVencimiento), String.valueOf(sDomicilio)});
        base.close();
    }

    // metodo para borrar los datos de la tabla local
    private void Limpia_Tabla()

    {
        ConectaBD conectar = new ConectaBD(this, "ofinasi3c", null, 1);
        SQLiteDatabase base = conectar.getReadableDatabase();
        // There is no WHERE clause, so every row is removed.
        String cadena = "delete from ofinasi3c";
        base.execSQL(cadena);
        base.close();
    }

    public void Descarga_Registros(String sUsuario, String sPassword, String sSucursal, String sBD, String servidor, String sPuerto) {

        String stsql;
        ResultSet rs;
        Connection connection = null;

        try {
            // If the driver class is missing, a toast is shown and the code goes on; getConnection
            // then throws an SQLException, which the catch below handles.
            try { Class.forName("org.postgresql.Driver"); } catch (ClassNotFoundException ex) { Toast.makeText(this, "Error al registrar el driver de PostgreSQL:" + ex, Toast.LENGTH_LONG).show(); }


            // The click handler runs on the UI thread, where StrictMode would otherwise throw
            // NetworkOnMainThreadException on network access; this policy lifts that for the
            // current thread.
            StrictMode.ThreadPolicy policy = new  StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            connection = DriverManager.getConnection("jdbc:postgresql://" + servidor + ":" + sPuerto + "/" + sBD, sUsuario, sPassword);
            stsql = "select * from sclientemovil(?,?);";
            PreparedStatement st = connection.prepareStatement(stsql);
            // The login user is also the first argument of the function, so the rows returned
            // depend on who connects.
            st.setString(1, sUsuario);
            st.setString(2, sSucursal);
            rs = st.executeQuery();
            while (rs.next()) {
                Toast.makeText(this, "Descargando: " + rs.getString(4), Toast.LENGTH_SHORT).show();
                // Result columns 1 to 16 map to the first local columns in order, columns 17 to 23
                // are skipped, and 24 to 26 become diasatraso, fechavencimiento and domicilio. An
                // SQL NULL comes back as 0 from getInt and getDouble, and as null from getString.
                Llena_Tabla(rs.getInt(1),rs.getInt(2),rs.getString(3),rs.getString(4),rs.getString(5),rs.getDouble(6),rs.getDouble(7),rs.getDouble(8),rs.getDouble(9),rs.getDouble(10),rs.getDouble(11),rs.getDouble(12),rs.getDouble(13),rs.getInt(14),rs.getString(15),rs.getString(16),rs.getInt(24),rs.getString(25),rs.getString(26));
            }
            Toast.makeText(this, "Descarga Completa", Toast.LENGTH_LONG).show();

            rs.close();
            st.close();
            connection.close();

        } catch (SQLException sqle) {
            // Rows inserted before the exception stay in the local table.
            Toast.makeText(this, "Error de conexion" + sqle, Toast.LENGTH_LONG).show();
        } finally {
            // The connection is closed here as well, so it is released even when a query throws;
            // closing a JDBC connection that is already closed has no effect.
            try { if (connection != null) connection.close(); } catch (SQLException ex) { }
        }

    }

}
