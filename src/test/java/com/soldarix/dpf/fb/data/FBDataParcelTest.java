package com.soldarix.dpf.fb.data;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account, album and photos that the upload screen hands to the upload service in a Bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class FBDataParcelTest {

	@Test
	public void uploadDataSurvivesTheParcel() {
		FBAccount account = new FBAccount();
		account.setUserID("u1");
		account.setAuth("T");
		FBAlbumInfo album = new FBAlbumInfo();
		album.setAlbumID("a1");
		album.setAlbumName("Trip");
		FBPhotoInfo photo = new FBPhotoInfo();
		photo.setDescripton("Sea");
		ArrayList<FBPhotoInfo> photos = new ArrayList<FBPhotoInfo>();
		photos.add(photo);
		Bundle out = new Bundle();
		out.putParcelable("KEY1", account);
		out.putParcelable("KEY2", album);
		out.putParcelableArrayList("KEY3", photos);

		Parcel p = Parcel.obtain();
		out.writeToParcel(p, 0);
		p.setDataPosition(0);
		Bundle in = p.readBundle(getClass().getClassLoader());
		p.recycle();

		FBAccount a = (FBAccount) in.getParcelable("KEY1");
		assertEquals("u1", a.getUserID());
		assertEquals("T", a.getAuth());
		FBAlbumInfo b = (FBAlbumInfo) in.getParcelable("KEY2");
		assertEquals("a1", b.getAlbumID());
		assertEquals("Trip", b.getAlbumName());
		ArrayList<FBPhotoInfo> list = in.getParcelableArrayList("KEY3");
		assertEquals("Sea", list.get(0).getDescripton());
	}
}
