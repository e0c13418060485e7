package com.soldarix.dpf.fb.data;

import java.util.ArrayList;

/**
 * List of notifications.
 */
public class FBNotificationList extends ArrayList<FBNotificationInfo> {
}
