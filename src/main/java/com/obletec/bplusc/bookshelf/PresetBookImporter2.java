/*
 * Imports books bundled in the app's assets into the download database, once per bundle version.
 * importIfChanged compares a GUID read from PresetBooks/db/guid.txt with the one stored in
 * SharedPreferences. Only when the two differ does it store the new GUID, copy the book and image
 * assets to storage, build DownloadTask records from the JSON lines of PresetBooks/db/sql.txt and
 * insert those not yet present. The copy steps return maps from asset file name to saved path, and
 * the JSON's Path and CoverPath values are looked up in those maps.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.util.DownloadColumns;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;

public class PresetBookImporter2 {

	private String logTag = "PresetBooks";
	
	private String booksDir;
	private String imagesDir;
	private Context context;
	private AssetManager assets;
	
	public PresetBookImporter2(Context context) {
		this.context = context;
		
		booksDir = StorageUtils.getBooksDir();
		imagesDir = StorageUtils.getImagesDir();
		
		// Both target directories are created up front so copyAsset can create files directly
		// inside them.
		File file = new File(booksDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(imagesDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		assets = this.context.getAssets();
	}

	/**
	 * Replaces any existing file at saveAs with the asset's bytes, copied in 1 KB chunks. A failed
	 * copy throws, so no book is registered on a partial file.
	 */
	private void copyAsset(String saveAs, String fromWhere) throws IOException {
		InputStream input = assets.open(fromWhere);
		FileOutputStream output = null;
		try {
			File file = new File(saveAs);
			if (file.exists()) 
			{
				file.delete();
			}
			file.createNewFile();
			output = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = input.read(buffer)) != -1)
				output.write(buffer, 0, read);
			input.close();
			output.close();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				input.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if (output != null)
					output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	private HashMap copyBooks() throws IOException
	{
		HashMap booksMap = new HashMap();
		String[] files = assets.list("PresetBooks/books");
		for (String name : files)
		{
			// Only names ending in .meb, .dmh, .vmag or .mp3, with at least one character before
			// the extension, are copied; other assets in the folder are ignored. The saved path is
			// booksDir followed directly by the name, with no separator added here.
			if (name.matches("^.+(\\.meb$|\\.dmh$|\\.vmag$|\\.mp3$)")) 
			{
				String saveAs = booksDir + name;
				// A failed copy throws out of copyBooks, so later files are not copied and
				// importIfChanged stops before any database work.
				copyAsset(saveAs, "PresetBooks/books/" + name);
				
				booksMap.put(name, saveAs);
				Logger.debug(logTag, "book: " + saveAs);
			}
		}
		return booksMap;
	}
	
	private HashMap copyImages() throws IOException
	{
		HashMap imagesMap = new HashMap();
		String[] files = assets.list("PresetBooks/images");
		for (String name : files)
		{
			// Only .png and .jpg images are copied, on the same terms as the books.
			if (name.matches("^.+(\\.png$|\\.jpg$)"))
			{
				String saveAs = imagesDir + name;
				copyAsset(saveAs, "PresetBooks/images/" + name);
				
				imagesMap.put(name, saveAs);
				Logger.debug(logTag, "image: " + saveAs);
			}
		}
		return imagesMap;
	}
	
	private ArrayList buildPresetBooks(HashMap booksMap, HashMap imagesMap)
	{
		ArrayList books = new ArrayList();
		
		InputStream input = null;
		try
		{
			input = assets.open("PresetBooks/db/sql.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
			String line;
			// Each line must be one complete JSON object. A malformed line or a missing key
			// throws; the exception is caught below and ends the parsing, but books built from
			// earlier lines are still returned.
			while ((line = reader.readLine()) != null)
			{
				//{"Path", "ContentName", "CoverPath", "ChapterName", "ContentId", "ChapterId",  "Desc", "ContentType", "Initial", "Author"}
				JSONObject jo = new JSONObject(line);
				DownloadTask book = new DownloadTask();
				book.contentName = jo.getString("ContentName");
				book.contentId = jo.getString("ContentId");
				book.chapterId = jo.getString("ChapterId");
				book.chapterName = jo.getString("ChapterName");
				book.desc = jo.getString("Desc");
				book.contentType = jo.getString("ContentType");
				
				// With ContentName "T", ChapterName "C" and Author "A", the name becomes "T C  ( A
				// )", the form that LocalBookDetailDialog.extractAuthor parses back.
				String nameAuthor = book.contentName;
				if (book.chapterName != null)
					nameAuthor += " " + book.chapterName;
				
				String strAuthor = jo.getString("Author");
				if (strAuthor != null)
					nameAuthor += "  ( " + strAuthor + " )";
				
				book.name = nameAuthor;
				// The JSON values are used as asset file names; a name that was not copied gives a
				// null path.
				book.imagePath = (String)imagesMap.get(jo.getString("CoverPath"));
				book.imageUri = book.imagePath;
				book.path = (String)booksMap.get(jo.getString("Path"));
				book.initial = jo.getString("Initial");
				
				book.type = 3;
				book.sendUrl = "preset";
				
				// Only content type "2" gets a mimeType here; for every other type it is left
				// unset by this code.
				if (book.contentType.equals("2")) //漫画
					book.mimeType = "dmh";
				
				books.add(book);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return books;
	}
	
	/**
	 * Returns the first line of guid.txt, or null when the file is empty or cannot be read.
	 */
	private String readGuid()
	{
		InputStream input = null;
		String guid = null;
		try
		{
			input = assets.open("PresetBooks/db/guid.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				guid = line;
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return guid;
	}
	
	private void saveGuid(String guid)
	{
	    SharedPreferences settings = context.getSharedPreferences("guid", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("preset_book_assets_guid", guid);
	    editor.commit();
	}
	
	private String loadSavedGuid()
    {
        SharedPreferences settings = context.getSharedPreferences("guid", Context.MODE_PRIVATE);
        // "-1" is returned until a GUID has been saved, so the first run imports unless guid.txt
        // holds "-1".
        return settings.getString("preset_book_assets_guid", "-1");
    }

	private void saveBooksToDatabase(ArrayList books)
	{
		// A null or empty list means nothing is opened or inserted.
		if (books == null || books.size() == 0)
			return;
		
		DownloadDatabase db = new DownloadDatabase(context);
		for (Object object : books)
		{
			DownloadTask book = (DownloadTask)object;
			// Each book is checked against the content provider, so running the import again after
			// a GUID change does not insert records that are already present.
			if (isBookInDatabase(book.contentId, book.chapterId, book.contentType))
			{
				// skip
			}
			else
			{
				// The returned row id is narrowed to int and stored back on the task.
				book.id = (int)db.insertDownload(book);
			}
		}
	}
	
	private boolean isBookInDatabase(String bookKey, String chapterKey, String type)
	{
		String where = null;
		// Types 1 and 3 match on content id alone, while types 2 and 5 also need the chapter id.
		// Any other type counts as absent, so it is always inserted.
		switch (StringUtils.parseInt(type))
		{
		case 1: // book
		case 3: // magazine
		{
			where = "content_id=" + bookKey;
			break;
		}
		case 2: // comic
		case 5: // listen
		{
			where = "content_id=" + bookKey
					+ " and chapter_id=" + chapterKey;
			break;
		}
		default:
			return false;
		}
		
		Cursor cursor = context.getContentResolver().query(DownloadContract.DOWNLOAD_URI, 
				DownloadColumns.COLUMNS, where, null, null);
		boolean hasBook = false;
		// Any matching row counts as present; a null cursor counts as not found.
		if (cursor != null && cursor.getCount() != 0)
			hasBook = true;
		if (cursor != null)
			cursor.close();
		
		return hasBook;
	}
	
	public void importIfChanged()
	{
		try
		{
			String savedGuid = loadSavedGuid();
			String guid = readGuid();
			// A null GUID, from a missing or empty guid.txt, fails this test, so the import then
			// runs on every call.
			if (savedGuid != null && guid != null
					&& savedGuid.equals(guid))
			{
				Logger.debug(logTag, "GUID is same");
				// skip
			}
			else
			{
				saveGuid(guid);
				HashMap booksMap = copyBooks();
				HashMap imagesMap = copyImages();
				ArrayList books = buildPresetBooks(booksMap, imagesMap);
				saveBooksToDatabase(books);
			}
		}
		catch (IOException e)
		{
			// Only IOException from the copy steps reaches here; readGuid and buildPresetBooks
			// catch their own errors.
			e.printStackTrace();
		}
	}

}
