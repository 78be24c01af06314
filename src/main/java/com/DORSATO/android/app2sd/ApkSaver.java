package com.DORSATO.android.app2sd;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Copies an app's APK file to the external storage.
 */
public final class ApkSaver {
	// The path is resolved once when the class loads. It ends with a slash, so the label and
	// extension append directly.
	public static String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apps2SD/";
	public static String apkExtension = ".apk";
	
	public static boolean copyApk(AppInfo appInfo){
		boolean ret = true;
		
		/* make sure copy dir is exists */
		final File copyDir = new File(saveDir);
		if(!copyDir.exists()){
			copyDir.mkdirs();
		}
		
		// The file is named after the app label and replaces any existing file of that name.
		final File apkFile = new File(saveDir+appInfo.label+apkExtension);
		FileOutputStream fout = null;
		FileInputStream fin = null;
		try {
			fout = new FileOutputStream(apkFile);
			fin = new FileInputStream(new File(appInfo.sourceDir));
			
			final byte[] readBuffer = new byte[4096];
			
			while(true){
				int counter = fin.read(readBuffer);
				if(counter!=-1){
					fout.write(readBuffer, 0, counter);
				} else{
					break;
				}
			}
			
			fin.close();
			fout.close();
			
		} catch (Exception e) {
			// Any failure, including a directory that could not be made, returns false.
			ret = false;
		} finally {
			// A failed copy leaves no stream open and no partial file behind.
			try { if (fin != null) fin.close(); } catch (Exception e) { }
			try { if (fout != null) fout.close(); } catch (Exception e) { }
			if (!ret && fout != null) {
				apkFile.delete();
			}
		}
		
		return ret;
	}
	
}
