/*
 * Carries the shared state of one export run: an optional filesystem root, the target Manifest, a
 * database connection, and a map from database Ids to the manifest identifiers already assigned to
 * them.
 */
package com.melnofen.cx;

import com.melnofen.db.Id;

import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;

public class ExportContext
{
	File _fsRoot;
	Manifest _mf;
	Connection _conn;
	Hashtable _idMap;

	public ExportContext(String fs, Manifest mf, Connection conn)
	{
		if (fs != null)
			_fsRoot = new File(fs);

		_mf = mf;
		_conn = conn;
		 _idMap = new Hashtable();
	}

	public File getFileSystemRoot()
	{
		return _fsRoot;
	}

	public Manifest getManifest()
	{
		return _mf;
	}

	public Connection getConnection()
	{
		return _conn;
	}

	public String resolveIdToManifest(Id pk)
	{
		return (String)_idMap.get(pk);
	}

	public void cacheId(Id id, String resId)
	{
		_idMap.put(id, resId);
	}
}
