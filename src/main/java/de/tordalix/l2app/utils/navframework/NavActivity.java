package de.tordalix.l2app.utils.navframework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.utils.data.DatasourceManager;

/**
 * Activity fuer ein Master-Detail-Fragment, das das Blaettern von Master-Datensatz zu Master-Datensatz mit
 * horizontalwischender Geste erlaubt.
 */
public abstract class NavActivity extends FragmentActivity implements INavObservable {
	/** ID der Datenquelle */
	protected int mDataID;

	/** PagerAdapter zum Verwalten der Fragmente */
	private NavPagerAdapter mNavPagerAdapter;
	/** PagerView zum Anzeigen der Fragmente */
	private ViewPager mViewPager;

	/** Flag, ob die Activity gerade neu gestartet wird, z.B. weil das Geraet gedreht wurde. */
	private static boolean restarting = false;
	/** Flag, ob die Update Methode gerade laeuft, um Endlosschleifen zu verhindern. */
	private static boolean updating = false;
	
	/**
	 * Liefert eine neue Instanz des MasterDetail-Datenquellen Pointers.
	 */
	protected abstract IMasterDetailDatasource getNewDatasource();

	/** Liefert die Liste zurueck, die mit dieser Klasse verknuepft ist. Diese muss ablagebereit sein! */
	public IMasterDetailDatasource getDatasource() {
		// -1 means no datasource has been registered yet, so a new one is created on every call
		// instead of looked up.
		if (mDataID == -1) {
			return getNewDatasource();
		}
		return (IMasterDetailDatasource) DatasourceManager.getData(Integer.valueOf(mDataID));
	}

	/**
	 * Erzeugt die View.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Settings.getTheme());

		setContentView(R.layout.navfragment);
		if (savedInstanceState == null) {
			// Set to -1 first so getDatasource below creates a new datasource rather than looking
			// up an id that does not exist yet.
			mDataID = -1;
			// Neue Datenquelle anlegen und beim DatasourceManager registrieren.
			mDataID = DatasourceManager.add(getDatasource());
		} else {
			// After a recreation, such as rotation, the datasource is still held by
			// DatasourceManager and is found again by its saved id.
			mDataID = savedInstanceState.getInt("mDataID");
		}
		mViewPager = (ViewPager) findViewById(R.id.nav_pager);
		mViewPager.setPageTransformer(true, new NavPageTransformer());
		
		getDatasource().registerLevel(this);
	}
	
	/** Ruft "update" auf, um nach einer Bearbeitungsdauer in unsichtbaren Activities Werteaenderungen auf die View zu projizieren. */
	@Override
	protected void onResume() {
		super.onResume();
		// Notwendig, damit Menupunkte sichtbar werden. (Nach Datensatzaenderung in der Unteractivity)
		update();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared once the recreated activity starts. The flag is static and shared by every
		// NavActivity.
		restarting = false;
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		// Datenlistenpointer ablegen.
		outState.putInt("mDataID", mDataID);
		// Tells onDestroy that this activity is only being recreated, so the datasource must be
		// kept.
		restarting = true;
	}

	/**
	 * Loescht die DatenID aus dem Datenmanager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDatasource().unregisterLevel(this);
		getDatasource().unregisterPosition(mNavPagerAdapter);
		// Releases the datasource only when the activity is not being recreated.
		if (!restarting) {
			DatasourceManager.remove(mDataID);
		}
	}

	/**
	 * Behandelt den Rueckkehrcode der Activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Go up a level when the selection has no details left, or when level skipping is on and
		// at most one detail remains. Otherwise rebuild the pages.
		if ((getDatasource().getLevelUeberspringen() && getDatasource().getSelectedDetails().size() < 2) ||
				(getDatasource().getSelectedDetails().size() == 0)) {
			getDatasource().levelUp();
		} else {
			update();	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Aktualisiert den Inhalt der Datenquelle auf dem aktuellen Level.
	 */
	private void loadNavPagerAdapter() {
		mNavPagerAdapter = new NavPagerAdapter(getSupportFragmentManager(), getDatasource());
		mViewPager.setAdapter(mNavPagerAdapter);
		// Opens on the datasource's current position. The listener is attached only afterwards, so
		// this initial positioning does not move the datasource.
		mViewPager.setCurrentItem(getDatasource().getPosition());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the datasource one step per page change. An unchanged position changes
				// nothing.
				int oldPosition = getDatasource().getPosition();
				if (oldPosition < position) {
					getDatasource().next();
				} else if (oldPosition > position) {
					getDatasource().prev();
				}
			}
		});
	}

	/** Callback, wenn ein Element innerhalb des FragmentPagers geaendert wurde. */
	@Override
	public void update() {
		// Sperret die Methode gegen Endlosschleifen
		if (!updating) {
			// Static flag, so any nested update from any NavActivity during a rebuild is ignored.
			updating = true;
			// The old adapter is unregistered before it is replaced, and the new one is registered
			// only once built, so notifications never reach a discarded adapter.
			getDatasource().unregisterPosition(mNavPagerAdapter);
			loadNavPagerAdapter();
			getDatasource().registerPosition(mNavPagerAdapter);
			invalidateOptionsMenu();
			updating = false;
		}
	}

	/**
	 * Wechselt bei Betaetigung der Zuruecktaste eine Ebene nach oben.
	 */
	@Override
	public void onBackPressed() {
		// Back leaves the activity only when the datasource cannot go up any further.
		if (!getDatasource().levelUp()) {
			super.onBackPressed();
		}
	}
}
