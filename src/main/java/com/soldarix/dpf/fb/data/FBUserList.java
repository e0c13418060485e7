package com.soldarix.dpf.fb.data;

import java.util.ArrayList;

/**
 * List of users: friends, likers or search results.
 */
public class FBUserList extends ArrayList<FBUserInfo> {
}
