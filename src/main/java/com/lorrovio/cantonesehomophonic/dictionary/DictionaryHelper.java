/*
 * Opens the bundled dictionary.db asset through SQLiteAssetHelper and keeps one writable
 * connection that every query class reads through getDatabase. With forced upgrade set, a higher
 * version number makes the helper replace the installed copy from the asset.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DictionaryHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {
	private SQLiteDatabase database;

	public DictionaryHelper(Context context) {
		super(context, "dictionary.db", null, 16);

		setForcedUpgrade();

		database = getWritableDatabase();
	}



	public void switchCharacterSoundView(String soundType) {
		// The drop and create run in one transaction, so if CREATE fails the rollback restores the
		// previous view. Any soundType other than HK_VIEW selects the tw table.
		database.beginTransaction();

		try {
			database.execSQL("DROP VIEW If Exists character_sound;");
			if (soundType.equalsIgnoreCase("HK_VIEW")) {
				database.execSQL("CREATE VIEW character_sound AS SELECT * FROM character_sound_hk;");
			} else {
				database.execSQL("CREATE VIEW character_sound AS SELECT * FROM character_sound_tw;");
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	public void closeDatabase() {
		if (this.database != null) {
			this.database.close();
		}
	}


}
