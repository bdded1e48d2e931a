/*
 * Loads the unsynced slips and turns each into three tree nodes, reusing a customer or room node
 * already made for an earlier slip. load clears the tree, rebuilds it, applies the skip-level
 * setting and selects the first level, so it can be called again to refresh.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.navframework.TreeDatasource;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the navigation tree Kunde/Objekt → Raum/Revier/Personal → Kontrollschein from the slips
 * with loc_SYNCSTATUS=0.
 */
public class QkScheinDatasource extends TreeDatasource {

    public QkScheinDatasource() {
        super("Kunden", R.drawable.ic_unternehmen);
        // The tree is filled during construction.
        load();
    }

    @Override
    public void load() {
        clear();
        try {
            // A failure while loading is logged; nodes added before it stay, and the level
            // settings are still applied.
            loadData();
        } catch (Exception e) {
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        }
        setLevelUeberspringen(Settings.getKlugesMenu());
        selectFirstLevel();
    }

    private void loadData() {
        List<QkSchein> qkscheine = new QkScheinRepository(DatabaseHelper.getInstance()).query("loc_SYNCSTATUS=0", null);
        List<KundeObjektElement> kundeObjekte = new ArrayList<KundeObjektElement>();
        List<RaumRevierPersonalElement> raeume = new ArrayList<RaumRevierPersonalElement>();
        List<KundeObjektElement> raumKunden = new ArrayList<KundeObjektElement>();

        for (QkSchein qkschein : qkscheine) {
            // A node keeps the ID of the first slip that created it; later equal slips reuse that
            // node.
            KundeObjektElement neuesKundeObjekt = new KundeObjektElement(qkschein.getID());
            neuesKundeObjekt.setKUNDENNR(qkschein.getKUNDENNR());
            neuesKundeObjekt.setKUNDNAME(qkschein.getKUNDNAME());
            neuesKundeObjekt.setOBJEKTNR(qkschein.getOBJEKTNR());
            neuesKundeObjekt.setBESCHREIBUNG(qkschein.getBESCHREIBUNG());
            neuesKundeObjekt.setADRESSE(qkschein.getADRESSE());
            // indexOf compares by KundeObjektElement.equals; only the first equal element becomes
            // a root node.
            int k = kundeObjekte.indexOf(neuesKundeObjekt);
            KundeObjektElement kundeObjekt;
            if (k < 0) {
                kundeObjekt = neuesKundeObjekt;
                kundeObjekte.add(kundeObjekt);
                addElement(null, kundeObjekt);
            } else {
                kundeObjekt = kundeObjekte.get(k);
            }

            RaumRevierPersonalElement neuerRaum = new RaumRevierPersonalElement(qkschein.getID());
            neuerRaum.setRAUMNUMMER(qkschein.getRAUMNUMMER());
            neuerRaum.setRAUMBEZEICHNUNG(qkschein.getRAUMBEZEICHNUNG());
            neuerRaum.setRAUMART(qkschein.getRAUMART());
            neuerRaum.setREVIER(qkschein.getREVIER());
            neuerRaum.setPERSONALNR(qkschein.getPERSONALNR());
            neuerRaum.setNAME(qkschein.getNAME());
            RaumRevierPersonalElement raum = null;
            // raeume and raumKunden are parallel lists pairing each room node with its customer
            // node; the == check gives an equal room under another customer its own node. At most
            // one index can match, because a room is only added when none matched.
            for (int i = 0; i < raeume.size(); i++) {
                if (raeume.get(i).equals(neuerRaum) && raumKunden.get(i) == kundeObjekt) {
                    raum = raeume.get(i);
                }
            }
            if (raum == null) {
                raum = neuerRaum;
                raeume.add(raum);
                raumKunden.add(kundeObjekt);
                addElement(kundeObjekt, raum);
            }

            QkScheinElement element = new QkScheinElement(qkschein.getID());
            element.setQSSCHEINNR(qkschein.getQSSCHEINNR());
            element.setDATUM(qkschein.getDATUM());
            if (qkschein.getART() != null)
                element.setART(qkschein.getART());
            // A status of 0 shows as OFFEN; any other value, such as the 1 set by the signature
            // screen, shows as ERLEDIGT.
            element.setSTATUS(qkschein.getSTATUS() == 0 ? EQkScheinStatus.OFFEN : EQkScheinStatus.ERLEDIGT);
            element.setParent(raum);
            addElement(raum, element);
        }
    }
}
