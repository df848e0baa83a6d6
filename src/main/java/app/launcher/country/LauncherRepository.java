/*
 * Keeps the launcher state for music services: a fixed catalogue of service entries, the user's
 * persisted selection among them, and a country table that decides which service ids are offered.
 * The constructor builds the country table and catalogue before loading the selection, because
 * loading matches stored entries against the catalogue. Only after that does it derive the visible
 * launcher list. The selected country comes from a stored preference and falls back to an id
 * derived from the default locale. addItem, removeItem and clearItems change both lists under one
 * lock object, which saveSelectedItems and getServiceItems also take.
 */
package app.launcher.country;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;

import R.PersistentStore;
import R.PrefUtil;
import R.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.torlenia.StringIds;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class LauncherRepository {
    public static final Companion Companion = new Companion(null);

    private final Application mApplication;
    /**
     * Catalogue of known services with ids 0 to 6. It is rebuilt by initDefaultItems, and after a
     * load the selection holds these same instances.
     */
    private final List<LauncherItem> mDefaultItems;
    /**
     * Replaced by a fresh list on every load. Entries taken from the catalogue are the same
     * objects, so a changed checked flag shows in both lists.
     */
    private ArrayList<LauncherItem> mSelectedItems;
    /**
     * Subset of the selection whose ids the selected country offers, recomputed by
     * updateLauncherItems. getLauncherItems returns this list itself, not a copy.
     */
    private final List<LauncherItem> mLauncherItems;
    private final Object mLock;
    /**
     * Ordered country table; its first entry, id 0, is the fallback when a lookup by id finds
     * nothing.
     */
    private final ArrayList<CountryItem> mCountryItems;

    public LauncherRepository(final Application mApplication) {
        Intrinsics.checkNotNullParameter(mApplication, "mApplication");
        this.mDefaultItems = new ArrayList<>();
        this.mSelectedItems = new ArrayList<>();
        this.mLauncherItems = new ArrayList<>();
        this.mLock = new Object();
        this.mCountryItems = new ArrayList<>();
        this.mApplication = mApplication;
        // Order matters: updateLauncherItems needs the country table, and loadSelectedItems needs
        // the catalogue to match stored entries against.
        initCountryItems();
        initDefaultItems();
        loadSelectedItems(this.mApplication);
        updateLauncherItems();
    }

    // Maps a locale to a country id; 7 when nothing matches.
    private final int getCountryId(final Locale locale) {
        // A non-empty region code is checked first; the language decides only when the region is
        // null or empty. Example: language de with no region returns 1 through the language
        // branch, while region US matches none of the five codes and reaches the final return.
        String country = locale.getCountry();
        if ((country != null) && (!Intrinsics.areEqual(country, ""))) {
            if (Intrinsics.areEqual(country, Locale.CANADA.getCountry())) {
                return 4;
            }
            if (Intrinsics.areEqual(country, Locale.JAPAN.getCountry())) {
                return 6;
            }
            if (Intrinsics.areEqual(country, Locale.UK.getCountry())) {
                return 0;
            }
            if (Intrinsics.areEqual(country, Locale.GERMANY.getCountry())) {
                return 1;
            }
            if (Intrinsics.areEqual(country, Locale.FRANCE.getCountry())) {
                return 2;
            }
        } else {
            String language = locale.getLanguage();
            try {
                if (Intrinsics.areEqual(language, Locale.JAPANESE.getLanguage())) {
                    return 6;
                }
                if (Intrinsics.areEqual(language, Locale.GERMAN.getLanguage())) {
                    return 1;
                }
                if (Intrinsics.areEqual(language, Locale.FRENCH.getLanguage())) {
                    return 2;
                }
                // Italian, Spanish and Russian languages map to 8, 9 and 11 only when extended
                // regions are on. Otherwise a locale with no region and such a language ends at 7.
                if (ServiceLocator.getConfigurationProvider().hasExtendedRegions()) {
                    if (Intrinsics.areEqual(language, Locale.ITALY.getLanguage())) {
                        return 8;
                    }
                    if (Intrinsics.areEqual(language, "es")) {
                        return 9;
                    }
                    if (Intrinsics.areEqual(language, "ru")) {
                        return 11;
                    }
                }
            } catch (NullPointerException e) {
                // A null pointer raised during the language checks yields id 0 instead of the
                // final fallback.
                return 0;
            }
        }

        // Reached when a non-empty region matched none of the five base codes, or when the
        // language branch found nothing. An empty region cannot equal these codes, so that case
        // ends at 7.
        if (ServiceLocator.getConfigurationProvider().hasExtendedRegions() && country != null) {
            if (Intrinsics.areEqual(country, Locale.ITALY.getCountry())) {
                return 8;
            }
            if (Intrinsics.areEqual(country, "ES")) {
                return 9;
            }
            if (Intrinsics.areEqual(country, "RU")) {
                return 11;
            }
        }
        return 7;
    }

    private final int getDefaultCountryId() {
        final Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        return getCountryId(locale);
    }

    /**
     * Linear search of the catalogue by id. It returns null for an id with no catalogue entry, and
     * getServiceItems then skips that id.
     */
    private final LauncherItem findDefaultItem(final int id) {
        for (LauncherItem item : this.mDefaultItems) {
            if (id == item.getId()) {
                return item;
            }
        }
        return null;
    }

    // Loads the stored selection; saves it back when nothing was stored or an entry is unknown.
    private final void loadSelectedItems(final Context context) {
        this.mSelectedItems = new ArrayList<>();
        List<LauncherItem> serviceApps = null;
        try {
            // Any exception while reading storage is swallowed and leaves null, which is handled
            // the same as having no stored selection.
            serviceApps = new PersistentStore(this.mApplication).getCheckedServiceApps();
        } catch (Exception e) {
        }
        boolean changed = true;
        if (serviceApps == null) {
            // With nothing stored, every catalogue entry is selected and changed stays true, so
            // the full list is written back for the next load.
            this.mSelectedItems.addAll(this.mDefaultItems);
        } else {
            changed = false;
            // Stored entries are matched to the catalogue by package name, and the catalogue
            // instance is kept. An entry with no matching package is dropped and sets changed, so
            // the trimmed list gets saved. A package stored twice adds the same instance twice.
            for (LauncherItem checkedItem : serviceApps) {
                LauncherItem foundItem = null;
                for (LauncherItem item : this.mDefaultItems) {
                    if (Intrinsics.areEqual(item.getPackageName(), checkedItem.getPackageName())) {
                        foundItem = item;
                        break;
                    }
                }

                if (foundItem != null) {
                    this.mSelectedItems.add(foundItem);
                } else {
                    changed = true;
                }
            }
        }

        if (changed) {
            saveSelectedItems();
        }
    }

    private final void initCountryItems() {
        this.mCountryItems.clear();

        // Each entry lists the service ids offered in that country. The extended-regions flag adds
        // the Italy, Spain and Russia entries and decides whether Japan offers id 6. This
        // insertion order is what getCountryItems returns.
        this.mCountryItems.add(new CountryItem(StringIds.nameUnitedKingdom, 0, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
        this.mCountryItems.add(new CountryItem(StringIds.nameGermany, 1, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
        this.mCountryItems.add(new CountryItem(StringIds.nameFrance, 2, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));

        if (ServiceLocator.getConfigurationProvider().hasExtendedRegions()) {
            this.mCountryItems.add(new CountryItem(StringIds.nameItaly, 8, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
            this.mCountryItems.add(new CountryItem(StringIds.nameSpain, 9, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
        }

        this.mCountryItems.add(new CountryItem(StringIds.nameCountryThree, 3, CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 4, 5, 6})));
        this.mCountryItems.add(new CountryItem(StringIds.nameCanada, 4, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
        this.mCountryItems.add(new CountryItem(StringIds.nameCountryFive, 5, CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 4, 5, 6})));
        if (ServiceLocator.getConfigurationProvider().hasExtendedRegions()) {
            this.mCountryItems.add(new CountryItem(StringIds.nameJapan, 6, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
        } else {
            this.mCountryItems.add(new CountryItem(StringIds.nameJapan, 6, CollectionsKt.listOf(new Integer[]{1, 2, 4})));
        }

        if (ServiceLocator.getConfigurationProvider().hasExtendedRegions()) {
            this.mCountryItems.add(new CountryItem(StringIds.nameRussia, 11, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
        }

        // Id 7 is what getCountryId returns when nothing matches, so an unmatched locale still
        // finds an entry here.
        this.mCountryItems.add(new CountryItem(StringIds.nameOther, 7, CollectionsKt.listOf(new Integer[]{1, 2, 4, 6})));
    }

    private final void initDefaultItems() {
        this.mDefaultItems.clear();
        // Every entry starts checked, and ids 0 to 6 are the service ids the country table refers
        // to. reload calls this again and creates new instances, so items held from before a
        // reload are different objects.
        this.mDefaultItems.add(new LauncherItem(true, "YouTube Music", 0, "com.google.android.apps.youtube.music"));
        this.mDefaultItems.add(new LauncherItem(true, "Google Play Music", 1, "com.google.android.music"));
        this.mDefaultItems.add(new LauncherItem(true, "Spotify", 2, "com.spotify.music"));
        this.mDefaultItems.add(new LauncherItem(true, "Pandora", 3, "com.pandora.android"));
        this.mDefaultItems.add(new LauncherItem(true, "TuneIn", 4, "tunein.player"));
        this.mDefaultItems.add(new LauncherItem(true, "iHeartRadio", 5, "com.thisisglobal.player.heart"));
        this.mDefaultItems.add(new LauncherItem(true, "Deezer", 6, "deezer.android.app"));
    }

    public final void addItem(final LauncherItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Appends to both lists under the lock without a duplicate check. Nothing is persisted
        // until saveSelectedItems runs.
        synchronized (this.mLock) {
            getLauncherItems().add(item);
            this.mSelectedItems.add(item);
        }
    }

    public final void clearItems() {
        // Empties both lists; the stored selection stays as it was until saveSelectedItems runs.
        synchronized (this.mLock) {
            this.mSelectedItems.clear();
            getLauncherItems().clear();
        }
    }

    public final List<LauncherItem> getLauncherItems() {
        return this.mLauncherItems;
    }

    public final CountryItem getSelectedCountry() {
        // The preference holds a country id, and the locale-derived id is used when it is unset. A
        // stored id missing from the table resolves to the first entry, id 0. Example: id 8 stored
        // while extended regions are off.
        final int selectedCountryId = PrefUtil.getIntPref(this.mApplication, "SelectedCountry", getDefaultCountryId());
        CountryItem result = null;
        for (CountryItem item : this.mCountryItems) {
            if (item.getId() == selectedCountryId) {
                result = item;
                break;
            }
        }

        if (result == null) {
            result = this.mCountryItems.get(0);
            Intrinsics.checkNotNullExpressionValue(result, "mCountryItems[0]");
        }

        return result;
    }

    public final ArrayList<LauncherItem> getServiceItems() {
        final ArrayList<LauncherItem> result = new ArrayList<>();
        final int selectedCountryId = getSelectedCountry().getId();
        // Resolves the country again by id, starting from the first table entry as the default.
        CountryItem selectedItem = this.mCountryItems.get(0);
        Intrinsics.checkNotNullExpressionValue(selectedItem, "mCountryItems[0]");
        for (CountryItem item : this.mCountryItems) {
            if (item.getId() == selectedCountryId) {
                selectedItem = item;
                Intrinsics.checkNotNullExpressionValue(selectedItem, "item");
                break;
            }
        }
        final List<Integer> serviceAppIds = selectedItem.getServiceAppIds();
        synchronized (this.mLock) {
            // Output follows the country's service-id order, not the selection order. For each id
            // the selected entry is used if there is one; otherwise the catalogue entry is added
            // unchecked.
            for (int i = 0, size = serviceAppIds.size(); i < size; i++) {
                LauncherItem foundItem = null;
                for (LauncherItem item : this.mSelectedItems) {
                    if (item.getId() == serviceAppIds.get(i).intValue()) {
                        foundItem = item;
                        break;
                    }
                }

                if (foundItem != null) {
                    result.add(foundItem);
                } else {
                    // Services not selected are still listed, unchecked.
                    LauncherItem defaultItem = findDefaultItem(serviceAppIds.get(i).intValue());
                    if (defaultItem != null) {
                        // This changes the shared catalogue instance, so the same object read
                        // elsewhere is now unchecked too.
                        defaultItem.setChecked(false);
                        result.add(defaultItem);
                    }
                }
            }

            Unit unit = Unit.INSTANCE;
        }

        List<LauncherItem> modifiableList = new ArrayList<>();
        for (LauncherItem item : result) {
            // With extended regions on, service id 2 is dropped even when the country offers it.
            // Example: country 0 offers 1, 2, 4 and 6, so the returned list holds entries for 1, 4
            // and 6.
            if (ServiceLocator.getConfigurationProvider().hasExtendedRegions() && item.getId() == 2) {
                continue;
            }
            modifiableList.add(item);
        }

        return new ArrayList<>(modifiableList);
    }

    public final void updateLauncherItems() {
        // Keeps selection order and filters by the selected country's ids, without taking the
        // lock. Example: a selection with ids 0, 2 and 5, under a country offering 1, 2, 4 and 6,
        // yields only the id-2 entry.
        this.mLauncherItems.clear();
        final List<Integer> serviceAppIds = getSelectedCountry().getServiceAppIds();
        for (LauncherItem item : this.mSelectedItems) {
            for (int id : serviceAppIds) {
                if (item.getId() == id) {
                    this.mLauncherItems.add(item);
                    break;
                }
            }
        }
    }

    public final ArrayList<CountryItem> getCountryItems() {
        // Callers get a copy, so they cannot reorder or resize the table, but the CountryItem
        // objects are shared.
        return new ArrayList<>(this.mCountryItems);
    }

    public final void reload() {
        // Same steps as the constructor except the country table, which keeps whatever the
        // extended-regions flag gave at construction.
        initDefaultItems();
        loadSelectedItems(this.mApplication);
        updateLauncherItems();
    }

    public final void removeItem(final LauncherItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Removes the item from both lists by equals; an item that is absent leaves them
        // unchanged.
        synchronized (this.mLock) {
            getLauncherItems().remove(item);
            this.mSelectedItems.remove(item);
        }
    }

    public final void saveSelectedItems() {
        synchronized (this.mLock) {
            // Writes the selection under the lock, so it is not persisted while addItem,
            // removeItem or clearItems are changing it.
            new PersistentStore(this.mApplication).setCheckedServiceApps(this.mSelectedItems);
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Holds no members; the public constructor that takes a marker only delegates to the private
     * one.
     */
    public static final class Companion {
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
