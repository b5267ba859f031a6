package com.welvavo.menstrualdiary.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Host part: an ActivityGroup is an Activity too, so it takes ShadowEmbeddedActivity's answers (a
 * group's finish() among them) in place of Robolectric's ShadowActivityGroup, whose
 * getCurrentActivity() stays null.
 */
@Implements(ActivityGroup.class)
public class ShadowEmbeddingGroup extends ShadowEmbeddedActivity {
}
