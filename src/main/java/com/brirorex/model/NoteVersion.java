/*
 * Pairs a note id with a version string so that two snapshots can be checked for being the same
 * note and for having changed.
 */
package com.brirorex.model;

/**
 * NoteVersion data class;
 */
public class NoteVersion {
    
    private int mNoteId;
    private String mNoteVersion;
    
    public NoteVersion(int id, String version){
        mNoteId = id;
        mNoteVersion = version;
    }
    
    public boolean isSameNoteAs(NoteVersion note){
        return mNoteId == note.mNoteId;
    }
    
    public boolean isVersionDiffers(NoteVersion note){
        // Calls equals on this object's version, so a null version here throws, while a null
        // version in the argument just counts as different.
        return !mNoteVersion.equals(note.mNoteVersion);
    }
}
