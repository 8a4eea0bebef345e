/*
 * Holds four public strings that Firebase maps a database record onto, ignoring any extra stored
 * properties.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class FirebaseDataType {

 public String new1;
 public String new2;
 public String new3;
 public String new4;

 public FirebaseDataType() {
 }
}
