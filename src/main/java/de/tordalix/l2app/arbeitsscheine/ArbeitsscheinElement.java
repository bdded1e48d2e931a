/*
 * Represents one work order as a node of the navigation tree; ArbeitsscheinDatasource fills it
 * from an Arbeitsschein and hangs it below a tour. Only the four numbers come in through the
 * constructor, while the customer, address and contact strings and the PDF reference arrive
 * through setters. inflateView renders the node for the list adapter as a six-row table of bold
 * labels and values. toString gives a one-line summary of the same data.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.tordalix.l2app.R;
import de.tordalix.l2app.utils.data.Element;
import de.tordalix.l2app.utils.media.PdfFile;

public class ArbeitsscheinElement extends Element {

    // required fields
    private long ID;
    private long ARBSCHEINNR;
    private long ANGAUFNR;
    private long OBJEKTNR;
    // transient fields
    private long TOURPOSITION;
    private String KUNDEN_NAME;
    private String OBJEKT_BESCHREIBUNG;
    private String OBJEKT_STRASSE;
    private String OBJEKT_PLZ;
    private String OBJEKT_ORT;
    private String OBJEKT_ANSPRECH;
    private String OBJEKT_ANSPRECH_TEL;
    // lokal fields
    private PdfFile ASPDF;

    public ArbeitsscheinElement(long iD, long aRBSCHEINNR, long aNGAUFNR, long oBJEKTNR) {
        // mSkipable is inherited from Element and set false on every construction, whatever the
        // arguments; the datasource applies its skip-level setting to the tree after these nodes
        // are added.
        mSkipable = false; // NICHT ÜBERSPRINGEN!
        ID = iD;
        ARBSCHEINNR = aRBSCHEINNR;
        ANGAUFNR = aNGAUFNR;
        OBJEKTNR = oBJEKTNR;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null field appears as the text "null"; e.g.
        // ARBSCHEINNR 815 with all strings null gives "Schein-Nr. 815: null, null, null null,
        // null".
        return "Schein-Nr. " + getARBSCHEINNR() + ": " + getOBJEKT_BESCHREIBUNG() + ", "
                + getOBJEKT_STRASSE() + ", " + getOBJEKT_PLZ() + " " + getOBJEKT_ORT() + ", "
                + getOBJEKT_ANSPRECH();
    }

    private String getAnsprechMitTel() {
        // The phone suffix is added only when the number is neither null nor empty. For example,
        // contact "A" with number "0123" gives "A (Tel. 0123)", and an empty number leaves "A". A
        // null contact with a number yields "null (Tel. 0123)".
        String result = getOBJEKT_ANSPRECH();
        if (getOBJEKT_ANSPRECH_TEL() != null) {
            if (getOBJEKT_ANSPRECH_TEL().length() > 0) {
                result += " (Tel. " + getOBJEKT_ANSPRECH_TEL() + ")";
            }
        }
        return result;
    }

    /**
     * Diese Methode wird vom Adapter verwendet, um ein Element in der Listenansicht darzustellen.
     */
    @Override
    public View inflateView(final Context _context) {
        // Initialisieren des LayoutInflaters
        final LayoutInflater lLayoutInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // XML-File und Layout verknüpfen
        View view = lLayoutInflater.inflate(R.layout.grid_items, null);

        // Bild setzen
        ((ImageView) view.findViewById(R.id.listPicture)).setImageResource(R.drawable.ic_arbeitsschein);

        // Daten setzen
        TableLayout listText = (TableLayout) view.findViewById(R.id.listTextBox);

        // Scheinnummer
        TableRow zeile = new TableRow(_context);

        // Each row is a TableRow of two TextViews inflated from grid_items_text without a parent:
        // a bold label with 5 pixels of right padding, then the value. Rows are added to
        // listTextBox in display order.
        TextView labelSchein = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        labelSchein.setText("Schein-Nr.: ");
        labelSchein.setTypeface(Typeface.DEFAULT_BOLD);
        labelSchein.setPadding(0, 0, 5, 0);
        zeile.addView(labelSchein);

        TextView wertSchein = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        // The long is turned into a String, as setText has no long overload; e.g. 815 shows as
        // "815".
        wertSchein.setText("" + ARBSCHEINNR);
        zeile.addView(wertSchein);
        listText.addView(zeile);

        // Kundennamen
        TableRow zeile1 = new TableRow(_context);

        TextView labelKunde = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        labelKunde.setText("Kunde: ");
        labelKunde.setTypeface(Typeface.DEFAULT_BOLD);
        labelKunde.setPadding(0, 0, 5, 0);
        zeile1.addView(labelKunde);

        TextView wertKunde = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        wertKunde.setText(getKUNDEN_NAME());
        zeile1.addView(wertKunde);
        listText.addView(zeile1);

        // Objektbeschreibung
        TableRow zeile2 = new TableRow(_context);

        TextView labelObjekt = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        labelObjekt.setText("Objekt: ");
        labelObjekt.setTypeface(Typeface.DEFAULT_BOLD);
        labelObjekt.setPadding(0, 0, 5, 0);
        zeile2.addView(labelObjekt);

        TextView wertObjekt = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        wertObjekt.setText(OBJEKT_BESCHREIBUNG);
        zeile2.addView(wertObjekt);
        listText.addView(zeile2);

        // Strasse
        TableRow zeile3 = new TableRow(_context);

        TextView labelStrasse = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        // The street row and the postcode/town row use a one-space label, so their values sit in
        // the value column without a caption of their own.
        labelStrasse.setText(" ");
        labelStrasse.setTypeface(Typeface.DEFAULT_BOLD);
        labelStrasse.setPadding(0, 0, 5, 0);
        zeile3.addView(labelStrasse);

        TextView wertStrasse = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        wertStrasse.setText(OBJEKT_STRASSE);
        zeile3.addView(wertStrasse);
        listText.addView(zeile3);

        // PLZ/Ort
        TableRow zeile4 = new TableRow(_context);

        TextView labelOrt = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        labelOrt.setText(" ");
        labelOrt.setTypeface(Typeface.DEFAULT_BOLD);
        labelOrt.setPadding(0, 0, 5, 0);
        zeile4.addView(labelOrt);

        TextView wertOrt = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        // Postcode and town are joined with one space, e.g. "12345" and a town give "12345
        // <town>"; a null part shows as "null".
        wertOrt.setText(getOBJEKT_PLZ() + " " + getOBJEKT_ORT());
        zeile4.addView(wertOrt);
        listText.addView(zeile4);

        // Ansprechpartner
        TableRow zeile5 = new TableRow(_context);

        TextView labelAnsprech = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        labelAnsprech.setText("Anspr.: ");
        labelAnsprech.setTypeface(Typeface.DEFAULT_BOLD);
        labelAnsprech.setPadding(0, 0, 5, 0);
        zeile5.addView(labelAnsprech);

        TextView wertAnsprech = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
        // Uses getAnsprechMitTel, so the phone number appears in parentheses when present.
        wertAnsprech.setText(getAnsprechMitTel());
        zeile5.addView(wertAnsprech);
        listText.addView(zeile5);

        // Returns the inflated root; the table was filled in place through the listTextBox
        // reference.
        return view;
    }


    @Override
    public long getID() {
        // Overrides Element's getID with the database ID given to the constructor; the datasource
        // uses it to look up this order's services.
        return ID;
    }

    public long getARBSCHEINNR() {
        return ARBSCHEINNR;
    }

    public long getANGAUFNR() {
        return ANGAUFNR;
    }

    public long getOBJEKTNR() {
        return OBJEKTNR;
    }

    public long getTOURPOSITION() {
        return TOURPOSITION;
    }

    public void setTOURPOSITION(long tOURPOSITION) {
        TOURPOSITION = tOURPOSITION;
    }

    public String getKUNDEN_NAME() {
        return KUNDEN_NAME;
    }

    public void setKUNDEN_NAME(String kUNDEN_NAME) {
        KUNDEN_NAME = kUNDEN_NAME;
    }

    public String getOBJEKT_BESCHREIBUNG() {
        return OBJEKT_BESCHREIBUNG;
    }

    public void setOBJEKT_BESCHREIBUNG(String oBJEKT_BESCHREIBUNG) {
        OBJEKT_BESCHREIBUNG = oBJEKT_BESCHREIBUNG;
    }

    public String getOBJEKT_STRASSE() {
        return OBJEKT_STRASSE;
    }

    public void setOBJEKT_STRASSE(String oBJEKT_STRASSE) {
        OBJEKT_STRASSE = oBJEKT_STRASSE;
    }

    public String getOBJEKT_PLZ() {
        return OBJEKT_PLZ;
    }

    public void setOBJEKT_PLZ(String oBJEKT_PLZ) {
        OBJEKT_PLZ = oBJEKT_PLZ;
    }

    public String getOBJEKT_ORT() {
        return OBJEKT_ORT;
    }

    public void setOBJEKT_ORT(String oBJEKT_ORT) {
        OBJEKT_ORT = oBJEKT_ORT;
    }

    public String getOBJEKT_ANSPRECH() {
        return OBJEKT_ANSPRECH;
    }

    public void setOBJEKT_ANSPRECH(String oBJEKT_ANSPRECH) {
        OBJEKT_ANSPRECH = oBJEKT_ANSPRECH;
    }

    public String getOBJEKT_ANSPRECH_TEL() {
        return OBJEKT_ANSPRECH_TEL;
    }

    public void setOBJEKT_ANSPRECH_TEL(String oBJEKT_ANSPRECH_TEL) {
        OBJEKT_ANSPRECH_TEL = oBJEKT_ANSPRECH_TEL;
    }

    public PdfFile getASPDF() {
        return ASPDF;
    }

    /**
     * The datasource passes the Arbeitsschein's getASPDF() result straight in, so element and
     * record refer to the same PdfFile object.
     */
    public void setASPDF(PdfFile aSPDF) {
        ASPDF = aSPDF;
    }

}
