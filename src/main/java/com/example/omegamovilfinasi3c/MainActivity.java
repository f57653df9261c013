/*
 * Start screen that shows the main layout and opens the download screen when its download button
 * is clicked.
 */
package com.example.omegamovilfinasi3c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button descargarCartera = findViewById(R.id.btnDescargarCartera);

        descargarCartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names the target class directly, so no intent filter is needed to
                // resolve it.
                Intent descargar = new Intent(v.getContext(), DescargarCartera.class);
                startActivity(descargar);
            }
        });
    }
}
