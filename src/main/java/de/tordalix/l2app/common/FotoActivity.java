/*
 * Shows, captures and stores the photo of one record. onCreate loads the FotoFile from the
 * repository named by the TABELLE extra for the ID extra, then either opens the camera or shows
 * the image. The camera writes to a fixed temp file, and onActivityResult copies that file into
 * the FotoFile and removes it. foto.commit runs only on the done item, which also returns the ID
 * to the caller. Until then, onSaveInstanceState keeps the current bytes in a separate state file
 * so recreation does not lose them. The menu offers delete or add depending on whether the image
 * view holds a drawable.
 */
package de.tordalix.l2app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;
import de.tordalix.l2app.utils.data.BlobFile;
import de.tordalix.l2app.utils.media.FotoFile;

import java.io.File;

public class FotoActivity extends Activity 
{

    /**
     * Fixed path shared by createTempFoto, onActivityResult and deleteTempFoto. Each capture
     * overwrites the same file.
     */
    private final String tempFotoName = Environment.getExternalStorageDirectory() + "/L2App/Temp/foto";

    private long ID = 0;
    private FotoFile foto = null;
    private ImageView viewImage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        setTheme(Settings.getTheme());
        setTitle("Foto");
        setContentView(R.layout.activity_foto);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        viewImage = (ImageView) findViewById(R.id.foto_view);



        // A missing ID extra gives 0.
        ID = getIntent().getLongExtra("ID", 0);


        // TABELLE picks one of four repositories. query(ID).get(0) expects a record with this ID
        // to exist in that table.
        if (getIntent().getStringExtra("TABELLE").equalsIgnoreCase("QKSCHEIN")) {
            foto = new QkScheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getFOTO();
        }
        else if (getIntent().getStringExtra("TABELLE").equalsIgnoreCase("QKSCHEINBEWERTUNG")) {
            foto = new QkScheinBewertungRepository(DatabaseHelper.getInstance()).query(ID).get(0).getFOTO();

        }
        else if (getIntent().getStringExtra("TABELLE").equalsIgnoreCase("ARBEITSSCHEIN")) {
            foto = new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getFOTO();
        }
        else if (getIntent().getStringExtra("TABELLE").equalsIgnoreCase("ARBEITSSCHEINLEISTUNG")) {
            foto = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance()).query(ID).get(0).getFOTO();
        }

        // After recreation the bytes saved in the state file replace the stored photo, so an
        // uncommitted capture survives.
        if (savedInstanceState != null) {
            foto.setData(getZustand().getData());
        }

        // With no photo yet, the camera opens right away; after recreation it is not opened again.
        if (foto.getData() == null && savedInstanceState == null) {
            startCamera();
        }
        else {
            viewImage.setImageBitmap(foto.getBitmap());
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(@SuppressWarnings("NullableProblems") Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The bytes go to the state file, not the bundle, which a photo of a few megabytes would
        // overflow. Read back in onCreate.
        BlobFile zustand = getZustand();
        zustand.setData(foto.getData());
        zustand.commit();
    }

    /**
     * The file that keeps the uncommitted photo while the activity is recreated.
     */
    private static BlobFile getZustand() {
        return new BlobFile("foto_zustand", "Temp") {
            @Override
            protected String getPostfix() {
                return "";
            }
        };
    }

    /**
     * Request code 0 matches the call in startCamera. A cancelled capture changes nothing and
     * leaves the temp file in place.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {

        // Daten gespeichert worden?
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // temp-Bild in die DB übernehmen
            foto.setDataByUrl(tempFotoName);

            // Bild anzeigen
            viewImage.setImageBitmap(foto.getBitmap());
            // Removed only after its content has been read into foto.
            deleteTempFoto();

            invalidateOptionsMenu();
        }

    }

    /**
     * If no app handles image capture, nothing happens. Exceptions are logged and shown as a short
     * message.
     */
    private void startCamera() {

        try {

            // Camera-Intent zum Speichern vorbereiten
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                // Position für Temp-Datei bestimmen
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createTempFoto()));

                // Camera starten
                startActivityForResult(takePictureIntent, 0);
            }
        }

        catch (Exception e) {
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
            L2App.makeText("Es ist ein Fehler aufgetreten");
        }

    }

    /**
     * Only builds the File object. The file itself is created by the camera app.
     */
    private File createTempFoto() throws Exception
    {
        return new File(tempFotoName);
    }

    private void deleteTempFoto()
    {
        File file = new File(tempFotoName);
        // The result of delete is ignored, so a missing file is not an error.
        file.delete();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.actionmenu_foto, menu);
        return true;
    }

    /**
     * Delete is visible while an image is shown, add otherwise. Each invalidateOptionsMenu call
     * after the image changes runs this again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.item_foto_delete).setVisible(viewImage.getDrawable() != null);
        menu.findItem(R.id.item_foto_add).setVisible(viewImage.getDrawable() == null);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.item_foto_done:
                // commit is called only here. Leaving through home skips it.
                foto.commit();
                Intent returnIntent = new Intent();
                // The caller gets the record ID back in the result intent.
                returnIntent.putExtra("ID", ID);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;

            case R.id.item_foto_delete:
                foto.delete();
                // Clearing the drawable makes onPrepareOptionsMenu swap delete for add.
                viewImage.setImageDrawable(null);
                invalidateOptionsMenu();
                break;

            case R.id.item_foto_add:
                startCamera();
                break;

            case android.R.id.home:
                super.onBackPressed();
                break;

        }

        return true;
    }

}
