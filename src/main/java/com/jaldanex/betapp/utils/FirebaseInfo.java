/*
 * Plain bean of five strings describing one signed-in user; each field is null until its setter is
 * called.
 */
package com.jaldanex.betapp.utils;

/**
 * The signed-in Firebase user as the page receives it (serialized by fastjson through the getters).
 */
public class FirebaseInfo {
    private String uid;
    private String displayName;
    private String email;
    private String photoUrl;
    private String idToken;

    /**
     * fastjson names each JSON key after its getter, so renaming a getter renames the key the page
     * reads, such as idToken or uid.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
