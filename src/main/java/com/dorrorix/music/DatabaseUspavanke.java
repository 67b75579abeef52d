/*
 * Keeps the app's song list in one SQLite table through SQLiteOpenHelper, which runs onCreate for
 * a device with no database file and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. The list readers run a SELECT, walk the cursor and copy every column, looked
 * up by name, into a new DatabaseElementUspavanka. Small helpers read or write one column of one
 * row chosen by ID; favourite and downloaded flags are stored as the text "1" or "0". Each method
 * gets its database through getWritableDatabase; some close it afterwards, while the list readers
 * close only their cursor. onUpgrade also clears a boolean in the default shared preferences,
 * using the Context kept by the constructor.
 */
package com.dorrorix.music;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Ovde je smesten najveci deo koda vezan za database u aplikaciji
 * Svaki put kada se promeni nesto u bazi (npr, dodavje nove kolone ili sl.) neophodno ga je dopisati
 * u onCreate i onUpdate (jer se te metode pozivaju u zavisnosti od toga stara li je baza na uredaju bila
 * instalirana ili nije.)
 */
public class DatabaseUspavanke extends SQLiteOpenHelper {
    /** block of constants */
    // uspavanke database name

    private static final String DATABASE_NAME = "uspavanke";
    /**
     * SQLiteOpenHelper compares this number with the version saved in the database file. Raising
     * it makes the next open on an existing install run onUpgrade, while a new install runs only
     * onCreate, so a new column has to be added both to the CREATE statement and to the
     * check-then-ALTER steps in onUpgrade.
     */
    private static final int DATABASE_VERSION = 11;
    /**
     * Every query and update in this class names this table. onUpgrade only adds columns and never
     * renames anything, so changing this value would make the code look for a table that existing
     * devices do not have.
     */
    public static final String TABLE_USPAVANKE = "tabela_uspavanke";
    /**
     * Declared INTEGER PRIMARY KEY in onCreate, so SQLite makes it the row id and no two rows can
     * share a value. It is the key for every single-row read and update here and the sort order of
     * every list.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_IME = "IME";
    public static final String KEY_STREAM = "STREAM";
    public static final String KEY_DUZINA = "DUZINA";
    public static final String KEY_AUTOR = "AUTOR";
    public static final String KEY_WEBSAJT = "WEBSAJT";
    public static final String KEY_LYRICS = "LYRICS";
    public static final String KEY_LICENCA = "LICENCA";
    public static final String KEY_LICENCA_URL = "LICENCA_URL";
    public static final String KEY_JEZIK = "JEZIK";
    /**
     * Stored as TEXT holding "1" or "0" from setFavorite. vratiSveFavorite compares it with the
     * bare number 1; because the column has TEXT affinity, SQLite turns that literal into '1'
     * before comparing, so rows saved as "1" match.
     */
    public static final String KEY_FAVORIT = "FAVORIT";
    /**
     * Written by setLokalnaAdresa and stays NULL on a row until that method sets it.
     */
    public static final String KEY_LOKALNA_ADRESA = "LOKALNA_ADRESA";
    /**
     * The string values, not the constant names, are the column names stored on devices. Changing
     * a value needs a matching step in onUpgrade.
     */
    public static final String KEY_JEDINSTVEN_ID_SA_SERVERA = "KEY_JEDINSTVEN_ID_SA_SERVERA";
    /**
     * Holds "1" or "0" from setDownloaded. On tables upgraded by onUpgrade, existing rows get NULL
     * here, which isDownloaded reports as false and vratiSveNeDownloadovane counts as not
     * downloaded.
     */
    public static final String KEY_SONG_DOWNLOADED = "KEY_SONG_DOWNLOADED";
    public static final String KEY_SONG_DOWNLOAD_ALLOWED = "KEY_SONG_DOWNLOAD_ALLOWED";
    public static final String KEY_SONG_PERFORMER = "KEY_SONG_PERFORMER";
    /**
     * The last column, both in the CREATE statement and in the ALTER steps of onUpgrade.
     */
    public static final String KEY_PHOTO_URL = "KEY_PHOTO_URL";


    /** block of datamembers */
    private Context context;

    /** block of methods */

    /**
     *
     * @param c je obicno context aplikacije
     */
    public DatabaseUspavanke(Context c) {
        // A null CursorFactory selects the default cursors. The helper opens the file lazily, so
        // onCreate or onUpgrade runs on the first getWritableDatabase call, not here.
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept only so that onUpgrade can reach the default shared preferences.
        context = c;
    }

    /**
     * Runs only when no database file exists. It builds the table with all 17 columns in one
     * statement, so onUpgrade is not called for that install. The trailing numbers are the column
     * positions on a fresh install only: on an upgraded table ALTER appends columns in onUpgrade's
     * order (download allowed before downloaded), so positions can differ, which is why every
     * reader looks columns up by name.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String CREATE_TABLE = "CREATE TABLE " + TABLE_USPAVANKE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," //0
                + KEY_IME + " TEXT," //1
                + KEY_STREAM + " TEXT," //2
                + KEY_DUZINA + " TEXT," //3
                + KEY_AUTOR + " TEXT," //4
                + KEY_WEBSAJT + " TEXT," //5
                + KEY_LYRICS + " TEXT," //6
                + KEY_LICENCA + " TEXT," //7
                + KEY_LICENCA_URL + " TEXT," //8
                + KEY_JEZIK + " TEXT," //9
                + KEY_FAVORIT + " TEXT," //10
                + KEY_LOKALNA_ADRESA + " TEXT," // 11
                + KEY_JEDINSTVEN_ID_SA_SERVERA + " TEXT," // 12
                + KEY_SONG_DOWNLOADED + " TEXT," // 13
                + KEY_SONG_DOWNLOAD_ALLOWED + " TEXT," // 14
                + KEY_SONG_PERFORMER + " TEXT," // 15
                + KEY_PHOTO_URL + " TEXT" // 16
                + ")";
        // SQLiteOpenHelper records DATABASE_VERSION only after this returns without an exception,
        // so a failing statement leaves no version stored and onCreate runs again on the next
        // open.
        sqLiteDatabase.execSQL(CREATE_TABLE);
        Log.i("test_za_upgrade", "prolazi kroz on create");
    }

    /**
     * Ignores the old and new version numbers it receives. Instead it checks the table for each of
     * the four later columns by name and adds only the ones that are missing, so it works from any
     * older schema and adds nothing twice. SQLiteOpenHelper runs it inside one transaction: if any
     * statement throws, every ALTER already done here is rolled back and the old version stays
     * stored, so the next open tries again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        boolean fleg, fleg2, fleg3, fleg4;
        // Clears the boolean stored under Staticke.KLJUC_BAZA_POPUNJENA before any schema change.
        // apply() changes the in-memory value at once and writes to disk in the background, so any
        // read of that preference after this point sees false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Staticke.KLJUC_BAZA_POPUNJENA,false).apply();
        Log.i("test_za_upgrade", "prolazi kroz upgrade");
        // Each flag starts false and becomes true only when its column is found, so false means
        // "add the column".
        fleg = false;
        fleg2 = false;
        fleg3 = false;
        fleg4 = false;
        // kolone se proveravaju i kada je tabela prazna, da se postojeca kolona ne bi dodavala ponovo
        Cursor Kursor = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_USPAVANKE + " ORDER BY " + KEY_ID,null);
        try {
            // getColumnIndex returns -1 only for an absent name. An exception is also treated as
            // absent, so the ALTER below still runs.
            if((Kursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)) != -1) fleg = true;
        } catch (Exception e) {
            fleg = false;
        }
        // Closed before the ALTER runs. A cursor's column list is fixed when its query runs, so
        // each check below opens a new cursor rather than reusing this one.
        Kursor.close();
        // ADD COLUMN appends the column at the end of the table and gives NULL to every existing
        // row.
        if (!fleg) {
            Log.i("test_za_upgrade", "dodaje kolonu download allowed");
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USPAVANKE
            + " ADD COLUMN " + KEY_SONG_DOWNLOAD_ALLOWED + " TEXT");
        }
        // Same probe for the downloaded column, using a new query so that it sees the table as it
        // is after the ALTER above.
        Cursor kursor2 = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_USPAVANKE + " ORDER BY " + KEY_ID,null);
        try {
            // An exception counts as the column being absent.
            if ((kursor2.getColumnIndex(KEY_SONG_DOWNLOADED)) != -1) fleg2 = true;
        } catch (Exception e) {
            fleg2 = false;
        }
        kursor2.close();
        if (!fleg2) {
            Log.i("test_za_upgrade", "dodaje kolonu downloaded");
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USPAVANKE
                    +" ADD COLUMN " + KEY_SONG_DOWNLOADED + " TEXT");
        }
        // Same probe for the performer column.
        Cursor kursor3 = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_USPAVANKE + " ORDER BY " + KEY_ID,null);
        try {
            // An exception counts as the column being absent.
            if ((kursor3.getColumnIndex(KEY_SONG_PERFORMER)) != -1) fleg3 = true;
        } catch (Exception e) {
            fleg3 = false;
        }
        kursor3.close();
        if (!fleg3) {
            Log.i("test_za_upgrade", "dodaje kolonu performer");
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USPAVANKE
                    +" ADD COLUMN " + KEY_SONG_PERFORMER + " TEXT ");
        }
        // Same probe for the photo column. Unlike the three blocks above, the catch does not reset
        // the flag; it simply keeps its false value.
        Cursor kursor4 = sqLiteDatabase.rawQuery("SELECT  * FROM " + TABLE_USPAVANKE + " ORDER BY " + KEY_ID,null);
        try {
            // On an exception fleg4 keeps its initial false, so the column is added.
            if (kursor4.getColumnIndex(KEY_PHOTO_URL) != -1) fleg4 = true;
        } catch (Exception e) {
        }
        kursor4.close();
        if (!fleg4){
            Log.i("test_za_upgrade", "dodaje kolonu photo_url");
            sqLiteDatabase.execSQL("ALTER TABLE "+ TABLE_USPAVANKE
                    + " ADD COLUMN " + KEY_PHOTO_URL + " TEXT");
        }
    }
    /*
    Metoda koja vraca pokazivac na bazu podataka
     */
    public SQLiteDatabase vratiPokazivacNaBazu(){
        // SQLiteOpenHelper keeps the opened database, so repeated calls return the same object
        // until something closes it. The first call on a device can trigger onCreate or onUpgrade.
        return this.getWritableDatabase();
    }
    // vraca sve uspavanke iz baze
    public ArrayList<DatabaseElementUspavanka> vratiSveUspavanke() {
        // Returns every row sorted by ID; an empty table gives an empty list because moveToFirst
        // returns false and the loop never runs. Columns are found by name, so the differing
        // column order on upgraded tables does not matter. The database is left open; only the
        // cursor is closed.
        ArrayList<DatabaseElementUspavanka> listaUspavanki = new ArrayList<DatabaseElementUspavanka>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE + " ORDER BY " + KEY_ID;
        SQLiteDatabase db = this.getWritableDatabase();
        // The do-while runs only after moveToFirst has placed the cursor on a row, and moveToNext
        // returning false after the last row ends it.
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // za svaki objekat u setuj polja putem odgovarajuceg Kursor-metoda
                DatabaseElementUspavanka uspavankica = new DatabaseElementUspavanka();
                uspavankica.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                uspavankica.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME)));
                uspavankica.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
                uspavankica.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
                uspavankica.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
                uspavankica.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
                uspavankica.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
                uspavankica.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
                uspavankica.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
                uspavankica.setPhotoUrl(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_URL)));
                uspavankica.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));
                uspavankica.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));
                uspavankica.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
                uspavankica.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
                uspavankica.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
                uspavankica.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
                uspavankica.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
                listaUspavanki.add(uspavankica);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return the song list
        return listaUspavanki;
    }
    /**
     * Runs the same query with the same column mapping as vratiSveUspavanke and returns an equal
     * list. A change to that mapping has to be made here, in vratiSveUspavanke, in
     * VratiUspavankuSaIdjem and in the three filtered readers.
     */
    public ArrayList<DatabaseElementUspavanka> VratiSvePesme() {
        ArrayList<DatabaseElementUspavanka> listaUspavanki = new ArrayList<DatabaseElementUspavanka>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE + " ORDER BY " + KEY_ID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // za svaki objekat u setuj polja putem odgovarajuceg Kursor-metoda
                DatabaseElementUspavanka uspavankica = new DatabaseElementUspavanka();
                uspavankica.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                uspavankica.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME)));
                uspavankica.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
                uspavankica.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
                uspavankica.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
                uspavankica.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
                uspavankica.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
                uspavankica.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
                uspavankica.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
                uspavankica.setPhotoUrl(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_URL)));
                uspavankica.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));
                uspavankica.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));
                uspavankica.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
                uspavankica.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
                uspavankica.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
                uspavankica.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
                uspavankica.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
                listaUspavanki.add(uspavankica);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return the song list
        return listaUspavanki;
    }
    //vraca element baze uspavanke na osnovu ID-ja, zato treba da bude jedinstven svaki
    public DatabaseElementUspavanka VratiUspavankuSaIdjem(int id) {
        // Always returns a new element. When no row has the given ID, the element is returned
        // without any setter being called, not null. Because KEY_ID is the primary key, at most
        // one row matches, so the loop body runs at most once. The id is an int, so the
        // concatenated WHERE clause holds only digits.
        DatabaseElementUspavanka uspavanka = new DatabaseElementUspavanka();
        String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE + " WHERE " + KEY_ID + "=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // za svaki objekat u setuj polja putem odgovarajuceg Kursor-metoda

                uspavanka.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                uspavanka.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME)));
                uspavanka.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
                uspavanka.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
                uspavanka.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
                uspavanka.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
                uspavanka.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
                uspavanka.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
                uspavanka.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
                uspavanka.setPhotoUrl(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_URL)));
                uspavanka.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));
                uspavanka.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));
                uspavanka.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
                uspavanka.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
                uspavanka.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
                uspavanka.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
                uspavanka.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));

                } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the database stays open for later calls.
        cursor.close();
        return uspavanka;
    }
    /**
     * A null WHERE clause deletes every row, but the table and its columns stay. Closing the
     * database here means the next getWritableDatabase call opens it again.
     */
    public void izbrisiSveUspavanke() {
        SQLiteDatabase baza = this.getWritableDatabase();
        baza.delete(DatabaseUspavanke.TABLE_USPAVANKE,null,null);
        // close db connection
        baza.close();
    }
    // Omiljene pesme stavke (ovo su helper methode)
    public boolean setFavorite (long rowId, boolean favoriteBoolean){
        // Maps true to "1" and false to "0", the only values isFavorite and vratiSveFavorite treat
        // as set or unset. Returns true when the update changed at least one row and false when no
        // row has rowId.
        String favoriteValue;
        if (favoriteBoolean) {
            favoriteValue = "1";
        } else {
            favoriteValue = "0";
        }
        ContentValues values = new ContentValues();
        values.put(KEY_FAVORIT, favoriteValue);
        return (vratiPokazivacNaBazu().update(TABLE_USPAVANKE, values, KEY_ID + "=" + rowId, null) > 0);
    }
    /**
     * Returns true only when the row's value is exactly "1". If the column is NULL, for example on
     * a row setFavorite never touched, getString returns null and the early return gives false,
     * which also avoids calling equals on null. A stored "0" gives false. The database is closed
     * before every return.
     */
    public boolean isFavorite (int id){
        String selectQuery = "SELECT " + KEY_FAVORIT + " FROM " + TABLE_USPAVANKE +
                " WHERE " + KEY_ID + " = " + id;
        String result = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                if (cursor.getString(0) == null) {
                    cursor.close();
                    db.close();
                    return false;
                }
                result = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // result is still "" when no row matched, so false is returned.
        if (result.equals("1")) return true;
        else return false;
    }
    // Downloaded pesme stavke (ovo su helper methode)
    public boolean setDownloaded (long rowId, boolean downloaded){
        String downloadedValue;
        if (downloaded) {
            downloadedValue = "1";
        } else {
            downloadedValue = "0";
        }
        ContentValues values = new ContentValues();
        values.put(KEY_SONG_DOWNLOADED, downloadedValue);
        return (vratiPokazivacNaBazu().update(TABLE_USPAVANKE, values, KEY_ID + "=" + rowId, null) > 0);
    }
    /**
     * Same steps as isFavorite, for the downloaded column. A NULL value, which every row has right
     * after onUpgrade adds the column, returns false early. When no row matches, result stays ""
     * and the method returns false.
     */
    public boolean isDownloaded (int id){
        String selectQuery = "SELECT " + KEY_SONG_DOWNLOADED + " FROM " + TABLE_USPAVANKE +
                " WHERE " + KEY_ID + " = " + id;
        String result = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                if (cursor.getString(0) == null) {
                    cursor.close();
                    db.close();
                    return false;
                }
                result = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        if (result.equals("1")) return true;
        else return false;
    }

    /**
     * Stores the given string unchanged; a null argument writes SQL NULL. Returns true only when a
     * row with rowId exists and was updated.
     */
    public boolean setLokalnaAdresa (long rowId, String adresa){
        ContentValues values = new ContentValues();
        values.put(KEY_LOKALNA_ADRESA, adresa);
        return (vratiPokazivacNaBazu().update(TABLE_USPAVANKE, values, KEY_ID + "=" + rowId, null) > 0);
    }

    /**
     * Returns "" when no row has the id, but null when the row exists and its address is NULL,
     * because getString returns null for SQL NULL. Callers have to handle both. The database is
     * closed before returning.
     */
    public String getLokalnaAdresa (int id){
        String selectQuery = "SELECT " + KEY_LOKALNA_ADRESA + " FROM " + TABLE_USPAVANKE +
                " WHERE " + KEY_ID + " = " + id;
        String result = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }
    /**
     * Returns rows whose favourite value equals 1, sorted by ID. Rows holding "0" or NULL are left
     * out; NULL never equals anything in SQL.
     */
    public ArrayList<DatabaseElementUspavanka> vratiSveFavorite() {
        ArrayList<DatabaseElementUspavanka> listaUspavanki = new ArrayList<DatabaseElementUspavanka>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE + " where " + KEY_FAVORIT + "=1" + " ORDER BY " + KEY_ID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // za svaki objekat u setuj polja putem odgovarajuceg Kursor-metoda
                DatabaseElementUspavanka uspavankica = new DatabaseElementUspavanka();
                uspavankica.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                uspavankica.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME)));
                uspavankica.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
                uspavankica.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
                uspavankica.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
                uspavankica.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
                uspavankica.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
                uspavankica.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
                uspavankica.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
                uspavankica.setPhotoUrl(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_URL)));
                uspavankica.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));
                uspavankica.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));
                uspavankica.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
                uspavankica.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
                uspavankica.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
                uspavankica.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
                uspavankica.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
                listaUspavanki.add(uspavankica);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return the song list
        return listaUspavanki;
    }
    /**
     * Returns rows whose downloaded value equals 1, sorted by ID; the TEXT affinity of the column
     * turns the literal into '1', so rows saved as "1" by setDownloaded match.
     */
    public ArrayList<DatabaseElementUspavanka> vratiSveDownloadovane() {
        ArrayList<DatabaseElementUspavanka> listaUspavanki = new ArrayList<DatabaseElementUspavanka>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE + " where " + KEY_SONG_DOWNLOADED + "=1" + " ORDER BY " + KEY_ID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // za svaki objekat u setuj polja putem odgovarajuceg Kursor-metoda
                DatabaseElementUspavanka uspavankica = new DatabaseElementUspavanka();
                uspavankica.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                uspavankica.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME)));
                uspavankica.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
                uspavankica.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
                uspavankica.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
                uspavankica.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
                uspavankica.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
                uspavankica.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
                uspavankica.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
                uspavankica.setPhotoUrl(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_URL)));
                uspavankica.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));
                uspavankica.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));
                uspavankica.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
                uspavankica.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
                uspavankica.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
                uspavankica.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
                uspavankica.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
                listaUspavanki.add(uspavankica);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return the song list
        return listaUspavanki;
    }
    /**
     * Returns every row vratiSveDownloadovane leaves out. IS NOT differs from != on NULL: NULL IS
     * NOT 1 is true, so rows that were never marked, including those given NULL when onUpgrade
     * added the column, appear here. For example "1" is excluded, while "0" and NULL are included.
     */
    public ArrayList<DatabaseElementUspavanka> vratiSveNeDownloadovane() {
        ArrayList<DatabaseElementUspavanka> listaUspavanki = new ArrayList<DatabaseElementUspavanka>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE + " where " + KEY_SONG_DOWNLOADED + " IS NOT 1"
                + " ORDER BY " + KEY_ID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // za svaki objekat u setuj polja putem odgovarajuceg Kursor-metoda
                DatabaseElementUspavanka uspavankica = new DatabaseElementUspavanka();
                uspavankica.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                uspavankica.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME)));
                uspavankica.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
                uspavankica.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
                uspavankica.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
                uspavankica.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
                uspavankica.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
                uspavankica.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
                uspavankica.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
                uspavankica.setPhotoUrl(cursor.getInt(cursor.getColumnIndex(KEY_PHOTO_URL)));
                uspavankica.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));
                uspavankica.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));
                uspavankica.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
                uspavankica.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
                uspavankica.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
                uspavankica.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
                uspavankica.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
                listaUspavanki.add(uspavankica);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return the song list
        return listaUspavanki;
    }

}
