// Stand-in for Firebase Realtime Database 19.x (not served): com.google.firebase.database.IgnoreExtraProperties.
// Marks a class whose extra properties in the data are skipped when mapping (DataSnapshot.getValue(Class)).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
