/*
 * Lists Arbeitsscheine in a master-detail navigation list, filters them by status (only OFFEN, or
 * OFFEN and ERLEDIGT) and by search text, and opens sub-screens for the selected Arbeitsschein or
 * for one of its detail rows. Filter and search text are kept in the static AktivStatusMapper, and
 * every change to them is followed by selectFirstLevel() on the datasource and
 * invalidateOptionsMenu(), so the list is rebuilt and onPrepareOptionsMenu re-evaluates the menu.
 * Menu visibility, enabled states and the "X " title markers come from fresh repository queries on
 * the selected element's ID. decorateGetView wires the buttons of each list row to
 * onMenuItemClick, which finds the record again through the parent position and the row position.
 * A dialog lets the user enter an ArbeitsscheinTermin's hours, and saves them both to the database
 * and to the displayed element.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SearchView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.Module;
import de.tordalix.l2app.R;
import de.tordalix.l2app.backend.L2OptionenController;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.FotoActivity;
import de.tordalix.l2app.common.FreitextActivity;
import de.tordalix.l2app.common.SprachmemoActivity;
import de.tordalix.l2app.common.TextanzeigeActivity;
import de.tordalix.l2app.utils.data.AktivStatusMapper;
import de.tordalix.l2app.utils.data.IElement;
import de.tordalix.l2app.utils.media.PdfFile;
import de.tordalix.l2app.utils.navframework.IMasterDetailDatasource;
import de.tordalix.l2app.utils.navframework.NavActivity;
import de.tordalix.l2app.utils.navframework.NavAdapterDecorator;

import java.util.List;

/**
 * Activity für <tt>Arbeitsschein</tt>e
 *
 */
public class ArbeitsscheinActivity extends NavActivity implements NavAdapterDecorator
{
	/**
	 * Datasource level at which the Arbeitsschein menu items are shown, and at which
	 * decorateGetView fits rows with ArbeitsscheinLeistung buttons (remark, photo, voice memo).
	 */
	private static final int iLEVEL_ARBEITSSCHEIN = 2;
	/**
	 * Datasource level at which decorateGetView fits rows with the ArbeitsscheinTermin buttons
	 * (text display and hours dialog).
	 */
	private static final int iLEVEL_ARBEITSSCHEINLEISTUNG = 3;
	/**
	 * True while a non-empty search text is active. It is saved across recreation so that
	 * onPrepareOptionsMenu can expand or collapse the SearchView to match.
	 */
	private boolean mSearching = false;
	/**
	 * The open hours dialog, or null. The dismiss listener clears it, and the Save click reads the
	 * EditText through it.
	 */
	private Dialog mDialog = null;

	/**
	 * Supplies the datasource that NavActivity hands back through getDatasource() everywhere in
	 * this class.
	 */
	@Override
	public IMasterDetailDatasource getNewDatasource()
	{
		return new ArbeitsscheinDatasource();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle (Module.ARBEITSSCHEINE.BEZEICHNUNG);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// On first creation only, the current status filter is applied again (which also loads the
		// first level) and the launch intent is handled. After recreation only mSearching is
		// restored; the filter itself stays in AktivStatusMapper.
		if (savedInstanceState == null)
		{
			// Befülle Arbeitsscheine
			setNurOffeneAnzeigen(getNurOffeneAnzeigen());

			// Auf Suchintent reagieren
			handleIntent(getIntent());
		}
		else
			mSearching = savedInstanceState.getBoolean("mSearching", false);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);
        
 		outState.putBoolean("mSearching", mSearching);
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Auf Suchintent reagieren
		handleIntent(intent);
	}

	/**
	 * Applies the search text from a search intent and reloads the first level. Any other intent
	 * sets an empty text and so clears an earlier search.
	 */
	private void handleIntent(Intent intent)
	{
		// ohne Suchbegriff wird alles angezeigt
		String query = "";
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			query = intent.getStringExtra(SearchManager.QUERY);

        // The text is stored as the active search filter before selectFirstLevel() so the reload
        // already uses it.
        AktivStatusMapper.setAsAktiv(query);

        getDatasource().selectFirstLevel();

		// For example, "Meier" sets mSearching to true and "" sets it to false. The menu is
		// invalidated in both cases so the SearchView follows the new state.
		if (query.length() > 0)
		{
			mSearching = true;
			invalidateOptionsMenu();
		}
		else
		{
			mSearching = false;
			invalidateOptionsMenu();
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the result of the signature screen (request code 4) with a positive ID is
        // evaluated. The results of photo and voice memo (request codes 0 to 3) are not acted on
        // here.
        if (resultCode == RESULT_OK && requestCode == 4 && data.getLongExtra("ID", -1) > 0)
        {
			EArbeitsscheinStatus status = EArbeitsscheinStatus.OFFEN;

			// wenn der Schein erledigt wurde
			switch (data.getIntExtra("STATUS", 0))
			{
				case 0 : status = EArbeitsscheinStatus.OFFEN;    break;
				case 1 : status = EArbeitsscheinStatus.ERLEDIGT; break;
			}

			// Only a finished Arbeitsschein triggers load(), so the list shows its new status.
			if (status == EArbeitsscheinStatus.ERLEDIGT)
				getDatasource().load();
        }
    }

	/**
	 * Sets the status filter to only OFFEN (argument true) or to OFFEN and ERLEDIGT (argument
	 * false), then reloads the first level and refreshes the menu. It returns the same value it
	 * was given.
	 */
	private boolean setNurOffeneAnzeigen(boolean _nurOffeneAnzeigen)
	{
		boolean result;

		// Dieser Teil ist notwendig, weil aktuell nur ALLE oder OFFENE Arbeitsscheine angezeigt werden
		if (!_nurOffeneAnzeigen)
		{
			// Alle (wieder)herstellen
			AktivStatusMapper.setAsAktiv(EArbeitsscheinStatus.OFFEN, EArbeitsscheinStatus.ERLEDIGT);

			result = false;
		}
		else
		{
			// Nur die offenen anzeigen
			AktivStatusMapper.setAsAktiv(EArbeitsscheinStatus.OFFEN);

			result = true;
		}

		// Anzeigen aktualisieren
        getDatasource().selectFirstLevel();

		invalidateOptionsMenu();

		return result;
	}

	/**
	 * Open-only mode is derived from the filter state: it holds exactly when ERLEDIGT is not an
	 * active status.
	 */
	private Boolean getNurOffeneAnzeigen()
	{
		return !AktivStatusMapper.isAktiv(EArbeitsscheinStatus.ERLEDIGT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try
		{
			getMenuInflater().inflate(R.menu.actionmenu_as, menu);

			// Searchview konfigurieren
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.item_filter).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setOnCloseListener(new SearchView.OnCloseListener()
			{
				@Override
				public boolean onClose()
				{
					// Clears the search text and reloads only if a text is set, which avoids a
					// needless reload. Returning false lets the SearchView run its own closing
					// behaviour.
					if (!AktivStatusMapper.isAktiv(""))
					{
						AktivStatusMapper.setAsAktiv("");

				        getDatasource().selectFirstLevel();

						mSearching = false;
						invalidateOptionsMenu();
					}

					return false;
				}
			});
		}
		catch (Exception err)
		{
			// A failure while building the menu is logged, and the menu is still passed to super.
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(err));
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Queried once and reused for the enabled state of every Arbeitsschein item below.
		boolean erledigt = getErledigt();

		//Menu von Arbeitsscheinleistung Anpassen
		if (getDatasource().getLevel() == iLEVEL_ARBEITSSCHEIN)
		{
			// These items appear only at the Arbeitsschein level and are hidden at every other
			// level.
			menu.findItem(R.id.item_aspdf).setVisible(true);
			menu.findItem(R.id.item_asbemerkung).setVisible(true);
			menu.findItem(R.id.item_asansprech).setVisible(true);
			menu.findItem(R.id.item_asfoto).setVisible(true);
			menu.findItem(R.id.item_assprachmemo).setVisible(true);
			menu.findItem(R.id.item_asunterschrift).setVisible(true);

			// Menupunkte aktivieren/deaktivieren
			menu.findItem(R.id.item_aspdf).setEnabled(getASPDF().exists());

			menu.findItem(R.id.item_asbemerkung).setEnabled(!erledigt);
			// An "X " prefix on a title shows that this content already exists for the selected
			// Arbeitsschein.
			if (existsBemerkung())
				menu.findItem(R.id.item_asbemerkung).setTitle("X Bemerkung");
			else
				menu.findItem(R.id.item_asbemerkung).setTitle("Bemerkung");

			menu.findItem(R.id.item_asansprech).setEnabled(!erledigt);
			if (existsAnsprech())
				menu.findItem(R.id.item_asansprech).setTitle("X Ansprechpartner");
			else
				menu.findItem(R.id.item_asansprech).setTitle("Ansprechpartner");

			menu.findItem(R.id.item_asfoto).setEnabled(!erledigt);
			if (existsFoto())
				menu.findItem(R.id.item_asfoto).setTitle("X Foto");
			else
				menu.findItem(R.id.item_asfoto).setTitle("Foto");

			menu.findItem(R.id.item_assprachmemo).setEnabled(!erledigt);
			if (existsSprachmemo())
				menu.findItem(R.id.item_assprachmemo).setTitle("X Sprachmemo");
			else
				menu.findItem(R.id.item_assprachmemo).setTitle("Sprachmemo");

			menu.findItem(R.id.item_asunterschrift).setEnabled(!erledigt);
			// Besides being disabled once the Arbeitsschein is finished, the signature item is
			// hidden as soon as a signature file exists, so it is offered only while none exists.
			menu.findItem(R.id.item_asunterschrift).setVisible(!existsUnterschrift());
		}
		else
		{
			menu.findItem(R.id.item_aspdf).setVisible(false);
			menu.findItem(R.id.item_asbemerkung).setVisible(false);
			menu.findItem(R.id.item_asansprech).setVisible(false);
			menu.findItem(R.id.item_asfoto).setVisible(false);
			menu.findItem(R.id.item_assprachmemo).setVisible(false);
			menu.findItem(R.id.item_asunterschrift).setVisible(false);
		}

		// Searchview ggf. zuklappen
		try
		{
			SearchView searchView = (SearchView) menu.findItem(R.id.item_filter).getActionView();
			// The SearchView is changed only when its state disagrees with mSearching. If
			// mSearching is true and the view is iconified, it is expanded and refilled with the
			// stored text. If mSearching is false and the view is expanded, it is collapsed.
			// Exceptions are swallowed so the rest of the menu is still prepared.
			if (searchView != null && (searchView.isIconified() == mSearching))
			{
				searchView.setIconified(!mSearching);
				searchView.setQuery(AktivStatusMapper.getAsAktivString(), false);
			}
		}
		catch (Exception err)
		{}

		// Alles Anzeigen/Nur Aktive Icon setzen
		if (getNurOffeneAnzeigen())
			menu.findItem(R.id.item_selectaktiv).setIcon(R.drawable.ic_action_select_part);
		else
			menu.findItem(R.id.item_selectaktiv).setIcon(R.drawable.ic_action_select_all);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items handled here report true; any other item is passed to
		// L2App.doOnOptionsItemSelected, which returns the result.
		boolean result = true;

		switch (item.getItemId())
		{
			case R.id.item_selectaktiv :
				setNurOffeneAnzeigen(!getNurOffeneAnzeigen());
				break;
			case R.id.item_aspdf :
				try
				{
					getASPDF().open(ArbeitsscheinActivity.this);
				}
				catch (Exception err)
				{
				    L2App.writeToLog("(E) " + L2App.convertExceptionToLog(err));
				}
				break;
			case R.id.item_asbemerkung :
			{
				Intent bemerkungIntent = new Intent (this, FreitextActivity.class);

				// The remark and contact items both open FreitextActivity on table ARBEITSSCHEIN;
				// only FELD differs, and it chooses which column is edited.
				bemerkungIntent.putExtra("ID", getID());
				bemerkungIntent.putExtra("SCHEINNR", getARBSCHEINNR());
				bemerkungIntent.putExtra("TABELLE", "ARBEITSSCHEIN");
				bemerkungIntent.putExtra("FELD", "BEMERKUNG");

				startActivity (bemerkungIntent);
			}
			break;
			case R.id.item_asansprech :
			{
				Intent ansprechIntent = new Intent (this, FreitextActivity.class);

				ansprechIntent.putExtra("ID", getID());
				ansprechIntent.putExtra("SCHEINNR", getARBSCHEINNR());
				ansprechIntent.putExtra("TABELLE", "ARBEITSSCHEIN");
				ansprechIntent.putExtra("FELD", "ANSPRECH");

				startActivity (ansprechIntent);
			}
			break;
			case R.id.item_asfoto: 
				if (L2App.existsCamera())
				{
					Intent fotoIntent = new Intent (this, FotoActivity.class);

					fotoIntent.putExtra("ID", getID());
					fotoIntent.putExtra("TABELLE", "ARBEITSSCHEIN");

					// Request code 0 is not evaluated in onActivityResult.
					startActivityForResult (fotoIntent, 0);
				}
				else
					L2App.makeText("Ihr Gerät besitzt keine Kamera!");
				break;
			case R.id.item_assprachmemo:
			{
				Intent sprachmemoIntent = new Intent (this, SprachmemoActivity.class);

				sprachmemoIntent.putExtra("ID", getID());
				sprachmemoIntent.putExtra("TABELLE", "ARBEITSSCHEIN");

				startActivityForResult (sprachmemoIntent, 2);
			}
			break;
			case R.id.item_asunterschrift :
			{
				Intent unterschriftIntent = new Intent (this, ArbeitsscheinUnterschrift.class);

				unterschriftIntent.putExtra("ID", getID());
				unterschriftIntent.putExtra("SCHEINNR", getARBSCHEINNR());

				// Request code 4 is the only one onActivityResult reacts to; a result with STATUS
				// 1 reloads the list.
				startActivityForResult (unterschriftIntent, 4);
			}
			break;
			default:
				result = L2App.doOnOptionsItemSelected(this, item);
				break;
		}

		return result;
	}

	/**
	 * Gives the ID of the element currently selected in the datasource. getASPDF and every exists
	 * check look up their Arbeitsschein with it.
	 */
	public long getID()
	{
		IElement element = getDatasource().getSelectedData();

		return element.getID();
	}

	/**
	 * Reads ARBSCHEINNR from whichever of the three element types is selected, and returns 0 for
	 * any other type.
	 */
	public long getARBSCHEINNR()
	{
		IElement element = getDatasource().getSelectedData();

		if      (element instanceof ArbeitsscheinElement)         return ((ArbeitsscheinElement) element).getARBSCHEINNR();
		else if (element instanceof ArbeitsscheinLeistungElement) return ((ArbeitsscheinLeistungElement) element).getARBSCHEINNR();
		else if (element instanceof ArbeitsscheinTerminElement)   return ((ArbeitsscheinTerminElement) element).getARBSCHEINNR();

		return 0;
	}

	/**
	 * Uses the selected element's ID as the Arbeitsschein key. STATUS 1 on the first match counts
	 * as finished; no match gives false.
	 */
	public boolean getErledigt()
	{
		boolean result = false;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getDatasource().getSelectedData().getID());

		if (arbeitsscheine.size() > 0)
		{
			if (arbeitsscheine.get(0).getSTATUS() == 1)
				return true;
			else
				return false;
		}

		return result;
	}

	/**
	 * When no Arbeitsschein matches, a placeholder PdfFile named "dummy" is returned, so callers
	 * always receive an object to call exists() or open() on.
	 */
	public PdfFile getASPDF()
	{
		PdfFile result;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getID());

		if (arbeitsscheine.size() > 0)
		{
		    result = arbeitsscheine.get(0).getASPDF();
		}
		else
		    result = new PdfFile("dummy", "dummy");

		return result;
	}

	/**
	 * The exists checks follow the same pattern: query by getID(), look only at the first match,
	 * and return false if there is none. Here the result is true when BEMERKUNG is non-empty.
	 */
	public boolean existsBemerkung()
	{
		boolean result = false;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getID());

		if (arbeitsscheine.size() > 0)
		{
		    if (arbeitsscheine.get(0).getBEMERKUNG().isEmpty())
		        result = false;
		    else
		        result = true;
		}

		return result;
	}

	public boolean existsAnsprech()
	{
		boolean result = false;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getID());

		if (arbeitsscheine.size() > 0)
		{
		    if (arbeitsscheine.get(0).getANSPRECH().isEmpty())
		        result = false;
		    else
		        result = true;
		}

		return result;
	}

	/**
	 * The photo, voice memo and signature checks test whether the file behind the record exists,
	 * not a text field.
	 */
	public boolean existsFoto()
	{
		boolean result =false;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getID());

		if (arbeitsscheine.size() > 0)
		{
		    result = arbeitsscheine.get(0).getFOTO().exists();
		}

		return result;
	}

	public boolean existsSprachmemo()
	{
		boolean result = false;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getID());

		if (arbeitsscheine.size() > 0)
		{
		    result = arbeitsscheine.get(0).getSPRACHMEMO().exists();
		}

		return result;
	}

	public boolean existsUnterschrift()
	{
		boolean result = false;

		ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		List<Arbeitsschein> arbeitsscheine = repArbeitsscheine.query(getID());

		if (arbeitsscheine.size() > 0)
		{
		    result = arbeitsscheine.get(0).getUNTERSCHRIFT().exists();
		}

		return result;
	}

	/**
	 * Called for each row the list builds. At the Arbeitsschein level the rows are the Leistungen
	 * of the parent at parentPosition, and position indexes the list that queryByFID returns for
	 * the parent's ID. The row must therefore appear in the same order as that list. A layout
	 * either has one popup button (asleistung_popup) or three separate buttons, and both variants
	 * end in onMenuItemClick.
	 */
	@Override
    public void decorateGetView(LinearLayout ll, final int parentPosition, final int position, final View convertView, final ViewGroup parent)
    {
        //Vorbereitungen für PopUpMenu
        if (getDatasource().getLevel() == iLEVEL_ARBEITSSCHEIN)
        {
            final int pos = position;
            final int parentPos = parentPosition;
            View popupView = ll.findViewById(R.id.asleistung_popup);
            ImageButton popupButton;

            // Popup variant: the Leistungen are queried when the button is clicked, so the "X "
            // titles reflect the data at that moment rather than when the row was built.
            if (popupView != null)
            {
                popupButton = (ImageButton)popupView;
                popupButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArbeitsscheinLeistungRepository repLeistungen = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
                        List<ArbeitsscheinLeistung> leistungen = repLeistungen.queryByFID(getDatasource().getDataAtPosition(parentPos).getID());

                        // Popup-Menü anzeigen
                        PopupMenu popupMenu = new PopupMenu(ArbeitsscheinActivity.this, v);
                        popupMenu.getMenuInflater().inflate(R.menu.popupmenu_asleistung, popupMenu.getMenu());

                        if (!leistungen.get(pos).getBEMERKUNG().isEmpty())
                            popupMenu.getMenu().findItem(R.id.popupmenu_asleistung_bemerkung).setTitle("X Bemerkung");
                        else
                            popupMenu.getMenu().findItem(R.id.popupmenu_asleistung_bemerkung).setTitle("Bemerkung");

                        if (leistungen.get(pos).getFOTO().exists())
                            popupMenu.getMenu().findItem(R.id.popupmenu_asleistung_foto).setTitle("X Foto");
                        else
                            popupMenu.getMenu().findItem(R.id.popupmenu_asleistung_foto).setTitle("Foto");

                        if (leistungen.get(pos).getSPRACHMEMO().exists())
                            popupMenu.getMenu().findItem(R.id.popupmenu_asleistung_sprachmemo).setTitle("X Sprachmemo");
                        else
                            popupMenu.getMenu().findItem(R.id.popupmenu_asleistung_sprachmemo).setTitle("Sprachmemo");

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                        {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                // The popup item IDs are the same IDs as the inline buttons, so
                                // onMenuItemClick serves both variants.
                                return ArbeitsscheinActivity.this.onMenuItemClick(item.getItemId(), parentPos, pos);
                            }
                        });

                        popupMenu.show();
                    }
                });

                // The Arbeitsschein's status is read through getErledigt(), which looks at the
                // currently selected element, not at the row's parent.
                popupButton.setEnabled(!getErledigt());

                popupButton.setPadding(7, 7, 7, 7);
            }
            else
            {
                // Inline variant: one listener serves all three buttons, and the clicked view's ID
                // chooses the action in onMenuItemClick.
                View.OnClickListener listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArbeitsscheinActivity.this.onMenuItemClick(v.getId(), parentPos, pos);
                    }
                };
                
                ArbeitsscheinLeistungRepository repLeistungen = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
                List<ArbeitsscheinLeistung> leistungen = repLeistungen.queryByFID(getDatasource().getDataAtPosition(parentPos).getID());

                //Buttons in der Liste anpassen
                View tempView;
                Drawable background;

                tempView = ll.findViewById(R.id.popupmenu_asleistung_bemerkung);

                // The button_background_exists background marks a Leistung that already has a
                // remark, like the "X " prefix in the menus.
                if (!leistungen.get(pos).getBEMERKUNG().isEmpty())
                {
                    background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background_exists);
                }
                else
                {
                    background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background);
                }

                L2App.setViewBackground(tempView, background);
                tempView.setOnClickListener(listener);
                tempView.setEnabled(!getErledigt());
                // Padding is set after the background, because assigning a new background drawable
                // can reset the view's padding.
                tempView.setPadding(7, 7, 7, 7);

                tempView = ll.findViewById(R.id.popupmenu_asleistung_foto);

                if (leistungen.get(pos).getFOTO().exists())
                {
                    background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background_exists);
                }
                else
                {
                    background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background);
                }

                L2App.setViewBackground(tempView, background);
                tempView.setOnClickListener(listener);
                tempView.setEnabled(!getErledigt());
                tempView.setPadding(7, 7, 7, 7);

                tempView = ll.findViewById(R.id.popupmenu_asleistung_sprachmemo);

                if (leistungen.get(pos).getSPRACHMEMO().exists())
                {
                    background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background_exists);
                }
                else
                {
                    background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background);
                }

                L2App.setViewBackground(tempView, background);
                tempView.setOnClickListener(listener);
                tempView.setEnabled(!getErledigt());
                tempView.setPadding(7, 7, 7, 7);
            }
        }
        else if (getDatasource().getLevel() == iLEVEL_ARBEITSSCHEINLEISTUNG)
        {
            final int pos = position;
            final int parentPos = parentPosition;

            View btnView = ll.findViewById(R.id.astermin_astext);
            if (btnView != null)
            {
                ImageButton astextButton = (ImageButton)btnView;
                astextButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArbeitsscheinActivity.this.onMenuItemClick(v.getId(), parentPos, pos);
                    }
                });

                astextButton.setPadding(7, 7, 7, 7);
            }

            btnView = ll.findViewById(R.id.astermin_stunden);
            if (btnView != null)
            {
                ImageButton stundenButton = (ImageButton)btnView;
                stundenButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArbeitsscheinActivity.this.onMenuItemClick(v.getId(), parentPos, pos);
                    }
                });

                stundenButton.setPadding(7, 7, 7, 7);

                // Button für Terminstunden deaktivieren, wenn der Termin bereits erledigt ist
                IElement element = getDatasource().getDetailsAtPosition(parentPos).get(pos);
                // The hours button is enabled only for an ArbeitsscheinTerminElement whose status
                // is not ERLEDIGT. A null element or any other type leaves it disabled.
                stundenButton.setEnabled(element != null && element instanceof ArbeitsscheinTerminElement ? ((ArbeitsscheinTerminElement)element).getSTATUS() != EArbeitsscheinStatus.ERLEDIGT : false);
            }
        }
    }

	/**
	 * Each action looks up the child records of the parent element at parentPos by foreign key and
	 * takes the one at pos. IDs not listed here do nothing, and the method returns true in every
	 * case.
	 */
	private boolean onMenuItemClick(int itemId, int parentPos, int pos)
	{
		switch (itemId)
		{
			case R.id.popupmenu_asleistung_bemerkung:
			{
			    ArbeitsscheinLeistungRepository repLeistungen = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
			    List<ArbeitsscheinLeistung> leistungen = repLeistungen.queryByFID(getDatasource().getDataAtPosition(parentPos).getID());

			    Intent bemerkungIntent = new Intent(this, FreitextActivity.class);

				// The Leistung's own ID and table ARBEITSSCHEINLEISTUNG are passed, so
				// FreitextActivity edits the Leistung's remark and not the Arbeitsschein's.
				bemerkungIntent.putExtra("ID", leistungen.get(pos).getID());
				bemerkungIntent.putExtra("SCHEINNR", leistungen.get(pos).getARBSCHEINNR());
				bemerkungIntent.putExtra("TABELLE", "ARBEITSSCHEINLEISTUNG");
				bemerkungIntent.putExtra("FELD", "BEMERKUNG");

				startActivity(bemerkungIntent);
			}
			break;
			case R.id.popupmenu_asleistung_foto:
				if (L2App.existsCamera())
				{
				    ArbeitsscheinLeistungRepository repLeistungen = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
				    List<ArbeitsscheinLeistung> leistungen = repLeistungen.queryByFID(getDatasource().getDataAtPosition(parentPos).getID());

					Intent fotoIntent = new Intent(this, FotoActivity.class);

					fotoIntent.putExtra("ID", leistungen.get(pos).getID());
					fotoIntent.putExtra("TABELLE", "ARBEITSSCHEINLEISTUNG");

					// Request codes 1 and 3 (Leistung photo and voice memo) are not evaluated in
					// onActivityResult.
					startActivityForResult (fotoIntent, 1);
				}
				else
					L2App.makeText("Ihr Gerät besitzt keine Kamera!");
				break;
			case R.id.popupmenu_asleistung_sprachmemo:
			{
			    ArbeitsscheinLeistungRepository repLeistungen = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
			    List<ArbeitsscheinLeistung> leistungen = repLeistungen.queryByFID(getDatasource().getDataAtPosition(parentPos).getID());

				Intent sprachmemoIntent = new Intent(this, SprachmemoActivity.class);

				sprachmemoIntent.putExtra("ID", leistungen.get(pos).getID());
				sprachmemoIntent.putExtra("TABELLE", "ARBEITSSCHEINLEISTUNG");

				startActivityForResult(sprachmemoIntent, 3);
			}
			break;
			case R.id.astermin_astext:
			{
			    ArbeitsscheinTerminRepository repTermine = new ArbeitsscheinTerminRepository(DatabaseHelper.getInstance());
			    List<ArbeitsscheinTermin> termine = repTermine.queryByFID(getDatasource().getDataAtPosition(parentPos).getID());

			    Intent astextIntent = new Intent(this, TextanzeigeActivity.class);

				astextIntent.putExtra("ID", termine.get(pos).getID());
				astextIntent.putExtra("SCHEINNR", termine.get(pos).getARBSCHEINNR());
				// The title is the configured designation followed directly by "text:", with no
				// space between them.
				astextIntent.putExtra("TITEL", L2OptionenController.getARBEITSSCHEINBEZEICHNUNG() + "text:");
				astextIntent.putExtra("TEXT", termine.get(pos).getASTEXT());

				startActivity(astextIntent);
			}
			break;
			case R.id.astermin_stunden:
			{
				showStundenDialog(parentPos, pos);
			}
			break;
		}
		
		return true;
	}

    /**
     * Loads the Termin at pos among the parent's Termine and shows its recorded hours for editing.
     * Save writes the parsed value to the database, copies it into the displayed element, and
     * refreshes the view with update(). Cancel, a back press or a successful save all dismiss the
     * dialog, and the dismiss listener then clears mDialog.
     */
    private void showStundenDialog(final int parentPosition, final int position)
    {
        final int pos = position;
        final int parentPos = parentPosition;
        mDialog = new Dialog(ArbeitsscheinActivity.this);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_astermin_stunden);
        mDialog.setCancelable(true);

        // Termin holen
        ArbeitsscheinTerminRepository repTermin = new ArbeitsscheinTerminRepository(DatabaseHelper.getInstance());
        List<ArbeitsscheinTermin> termine = repTermin.queryByFID( getDatasource().getDataAtPosition(parentPosition).getID() );
        final ArbeitsscheinTermin termin = termine.get(pos);

        // Termin anzeigen
        EditText editStunden = (EditText ) mDialog.findViewById(R.id.editAsterminStunden);
        // The double is shown in its Java form, for example 1.5 becomes "1.5". selectAll() makes
        // the first typed digit replace the old value.
        editStunden.setText("" + termine.get(pos).getSTD_MOBIL_ERFASST());
        editStunden.selectAll();

        // Button Speichern
        Button btnSpeichern= (Button) mDialog.findViewById(R.id.btnAsterminStundenSpeichern);
        btnSpeichern.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    EditText editStunden = (EditText ) mDialog.findViewById(R.id.editAsterminStunden);
                    // A comma counts as the decimal point, so "1,5" and "1.5" both save 1.5. An
                    // empty field or other text throws; nothing is written, a message asks for a
                    // valid number and the dialog stays open.
                    termin.setSTD_MOBIL_ERFASST( Double.parseDouble( editStunden.getText().toString().replace(',', '.') ) );

                    ArbeitsscheinTerminRepository repTermin = new ArbeitsscheinTerminRepository(DatabaseHelper.getInstance());
                    repTermin.update(termin);

                    // The list shows its own element objects, so the new hours are also copied
                    // into the displayed element. Only a Termin element is updated and triggers
                    // update(); the database write has already happened in every case.
                    IElement element = getDatasource().getDetailsAtPosition(parentPos).get(pos);

                    if (element instanceof ArbeitsscheinTerminElement)
                    {
                        ((ArbeitsscheinTerminElement)element).setSTD_MOBIL_ERFASST(termin.getSTD_MOBIL_ERFASST());
                        element.doUpdate();
                        
                        update();
                    }
                }
                catch (NumberFormatException err) {
                    L2App.makeText("Bitte eine gültige Stundenzahl eingeben!");
                    return;
                }
                catch (Exception err) {}

                // Closes once the number was read, whether saving succeeded or failed.
                mDialog.dismiss();
            }
        });

        // Button Abbrechen
        Button btnAbbrechen = (Button) mDialog.findViewById(R.id.btnAsterminStundenAbbrechen);
        btnAbbrechen.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
              mDialog.dismiss();
          }
        });

        // Activity Merker wegwerfen
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mDialog = null;
            }
        });

        // Softkeyboard automatisch öffnen
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mDialog.show();
    }
}
