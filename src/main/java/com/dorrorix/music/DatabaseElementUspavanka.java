/*
 * Holds the data for one song entry: an int photo value and strings for name, stream, website,
 * length, author, lyrics, licence, licence address, language, favourite, local address and server
 * id. Three getters (performer, downloaded and download-allowed) replace null with a default, so
 * callers always get a value from them. The other string getters return the field as stored and
 * may return null. Visibility in the list starts as true.
 */
package com.dorrorix.music;

public class DatabaseElementUspavanka {
    /**
     * Stored as an int, not a string address, and read back unchanged by getPhotoUrl.
     */
    int photoUrl;

    public int getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(int photoUrl) {
        this.photoUrl = photoUrl;
    }

    String songPerformer;

    public String getSongPerformer() {
        // A null performer is reported as the shared Staticke.identifikator_pesma_nema_performera
        // value, so callers never see null here.
        return songPerformer==null?Staticke.identifikator_pesma_nema_performera:songPerformer;
    }

    public void setSongPerformer(String songPerformer) {
        this.songPerformer = songPerformer;
    }

    public boolean isSongVisibleInList() {
        return songVisibleInList;
    }

    public void setSongVisibleInList(boolean songVisibleInList) {
        this.songVisibleInList = songVisibleInList;
    }

    /**
     * Defaults to true, so a new entry is shown in the list until it is set to false.
     */
    boolean songVisibleInList = true;
    String songDownloaded;

    public String getSongDownloaded() {
        // Reads as "0" while unset, or after null is passed to the setter.
        return songDownloaded==null?"0":songDownloaded;
    }

    public void setSongDownloaded(String songDownloaded) {
        this.songDownloaded = songDownloaded;
    }

    public String getSongDownloadAllowed() {
        // Like getSongDownloaded, a null value is reported as "0".
        return songDownloadAllowed==null?"0":songDownloadAllowed;
    }

    public void setSongDownloadAllowed(String songDownloadAllowed) {
        this.songDownloadAllowed = songDownloadAllowed;
    }

    String songDownloadAllowed;


    /**
     * ID is a plain int, so it reads as 0 until setID is called.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    /**
     * The getter and setter use the field websajt even though their names say Website;
     * getLicencaUrl and setLicencaUrl likewise use licencaurl.
     */
    public String getWebsite() {
        return websajt;
    }

    public void setWebsite(String websajt) {
        this.websajt = websajt;
    }

    public String getDuzina() {
        return duzina;
    }

    public void setDuzina(String duzina) {
        this.duzina = duzina;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLicenca() {
        return licenca;
    }

    public void setLicenca(String licenca) {
        this.licenca = licenca;
    }

    public String getLicencaUrl() {
        return licencaurl;
    }

    public void setLicencaUrl(String licencaurl) { this.licencaurl = licencaurl; }

    public String getJezik() {
        return jezik;
    }

    public void setJezik(String jezik) {
        this.jezik = jezik;
    }

    public String getFavorit() {
        return favorit;
    }

    public void setFavorit(String favorit) {
        this.favorit = favorit;
    }

    public void setLokalnaAdresa(String adr){
        this.lokalnaAdresa = adr;
    }

    public String getLokalnaAdresa() {
        return lokalnaAdresa;
    }

    public void setJedinstvenIdSaServera(String adr){
        this.jedinstvenIDsaServera = adr;
    }

    public String getJedinstvenIdSaServera() {
        return jedinstvenIDsaServera;
    }

    /**
     * Unlike the three defaulted getters above, the getters for these strings return null until a
     * setter is called.
     */
    int ID;
    String ime;
    String jedinstvenIDsaServera;
    String stream;
    String websajt;
    String duzina;
    String autor;
    String lokalnaAdresa;
    String lyrics;
    String licenca;
    String licencaurl;
    String jezik;
    String favorit;

}
