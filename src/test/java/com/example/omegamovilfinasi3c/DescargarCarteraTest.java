/*
 * Robolectric tests for moving between the main and download screens, for the download screen's
 * starting field values, and for the download itself against a PostgreSQL server on port 5433. The
 * download test fills the server's cartera table, fills in the form and clicks download through
 * descargar, then reads the device-side SQLite table back through filas. The resulting string is
 * compared row by row. It then repeats the download with a wrong password on the same activity and
 * expects the local table to end up empty.
 */
package com.example.omegamovilfinasi3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;

// The download test needs the central PostgreSQL that .ci/test starts.
@RunWith(RobolectricTestRunner.class)
public class DescargarCarteraTest {

    @Test
    public void elLanzadorAbreMainActivityYDeAhiDescargarCartera() {
        // The launch intent is taken from the package manager, so the test also checks that the
        // manifest declares MainActivity as the launcher entry.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.omegamovilfinasi3c");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
        assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());
        main.findViewById(R.id.btnDescargarCartera).performClick();
        // getNextStartedActivity takes the intent recorded by the click, so it reflects what the
        // button actually started.
        assertEquals(DescargarCartera.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laPantallaAbreConSucursalBDYPuertoFijos() {
        DescargarCartera d = Robolectric.buildActivity(DescargarCartera.class).setup().get();
        // The six field values are joined with bars, so user and password must start empty while
        // the other four are prefilled.
        assertEquals("||sucursal3|ofinasi3c|5433|db-server.example", d.txtUsuarioD.getText() + "|" + d.txtPasswordD.getText() + "|"
                + d.txtSucursal.getText() + "|" + d.txtBD.getText() + "|" + d.txtPuerto.getText() + "|" + d.txtServidor.getText());
        assertFalse(d.txtSucursal.isEnabled() || d.txtBD.isEnabled() || d.txtPuerto.isEnabled());
        assertTrue(d.txtServidor.isEnabled() && d.txtUsuarioD.isEnabled() && d.txtPasswordD.isEnabled());
    }

    @Test
    public void regresarAbreMainActivityYCierraLaPantalla() {
        DescargarCartera d = Robolectric.buildActivity(DescargarCartera.class).setup().get();
        d.findViewById(R.id.btnRegresar).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows the return button also finishes the download screen after starting the
        // main one.
        assertTrue(d.isFinishing());
    }

    @Test
    public void descargarGuardaSoloLaCarteraDelUsuarioYUnaClaveErroneaVaciaLaTabla() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5433/ofinasi3c", "cobrador1", "clave1")) {
            // The third loan belongs to a different collector, so its absence below proves the
            // download keeps only the logged-in user's rows.
            c.createStatement().execute("delete from cartera; insert into cartera values"
                    + " (1, 10, 'C1', 'Ana', 'P10', 1000.5, 50.25, 5, 8, 2, 1065.75, 100, 20, 7, 'semanal', 'cobrador1', 'sucursal3', '', '', '', '', '', '', 3, '2026-01-15', 'Calle 1'),"
                    + " (2, 11, 'C2', 'Beto', 'P11', 2000, 0, 0, 0, 0, 2000, 0, 0, 8, 'mensual', 'cobrador1', 'sucursal3', '', '', '', '', '', '', 0, '2026-02-01', 'Calle 2'),"
                    + " (3, 12, 'C3', 'Otro', 'P12', 1, 1, 1, 1, 1, 1, 1, 1, 9, 'mensual', 'cobrador2', 'sucursal3', '', '', '', '', '', '', 1, '2026-03-01', 'Calle 3')");
        }
        DescargarCartera d = Robolectric.buildActivity(DescargarCartera.class).setup().get();
        descargar(d, "clave1");
        // Each local row keeps 19 of the 26 server columns: the branch and the six empty text
        // columns are dropped.
        assertEquals("1|10|C1|Ana|P10|1000.5|50.25|5|8|2|1065.75|100|20|7|semanal|cobrador1|3|2026-01-15|Calle 1|"
                + "2|11|C2|Beto|P11|2000|0|0|0|0|2000|0|0|8|mensual|cobrador1|0|2026-02-01|Calle 2|", filas(d));
        assertTrue(ShadowToast.showedToast("Descargando: Ana") && ShadowToast.showedToast("Descargando: Beto"));
        assertEquals("Descarga Completa", ShadowToast.getTextOfLatestToast());

        // Because this runs after a successful download, an empty result means the earlier local
        // rows were removed even though the connection failed.
        descargar(d, "mala");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error de conexion"));
        assertEquals("", filas(d));
    }

    /**
     * Only server and credentials are set here, and the branch, database and port keep the values
     * the screen fills in.
     */
    private void descargar(DescargarCartera d, String password) {
        d.txtServidor.setText("localhost");
        d.txtUsuarioD.setText("cobrador1");
        d.txtPasswordD.setText(password);
        d.findViewById(R.id.btnDescargar).performClick();
    }

    private String filas(DescargarCartera d) {
        String filas = "";
        // The rows are ordered by prestamoid so the comparison string does not depend on insertion
        // order.
        try (Cursor c = new ConectaBD(d, "ofinasi3c", null, 1).getReadableDatabase().rawQuery("select * from ofinasi3c order by prestamoid", null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every column is read as text and followed by a bar, so an empty table gives
                    // an empty string, which the final assertion relies on.
                    filas += c.getString(i) + "|";
                }
            }
        }
        return filas;
    }
}
