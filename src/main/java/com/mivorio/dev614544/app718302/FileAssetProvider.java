/*
 * Serves the app's assets as content: the URI path, without its leading slash, names an asset that
 * is opened through AssetManager. getType reports image/jpeg for every URI, and query returns one
 * row with a display name, the MIME type and a data value, plus a size column when the asset's
 * length could be read. insert, delete and update change nothing, and openFile returns null, so
 * file access is served only by the two asset-descriptor methods.
 */
package com.mivorio.dev614544.app718302;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    private AssetManager assetManager;

    /**
     * Builds the error text from the app's string resource with the URI filled in.
     */
    private static String createOpenErrorMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        // Set here and used by every open and query call.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // A path such as "/images/a.jpg" becomes the asset-relative name "images/a.jpg".
        String path = uri.getPath().substring(1);
        if(path == null)
            throw new FileNotFoundException(createOpenErrorMessage(uri));

        try
        {
            // AssetManager.openFd throws IOException for assets stored compressed in the package,
            // which reaches the caller as FileNotFoundException.
            return assetManager.openFd(path);
        }
        catch(IOException e)
        {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        // The MIME filter and options are ignored; this opens the asset the same way as
        // openAssetFile.
        String path = uri.getPath().substring(1);
        if(path == null)
            throw new FileNotFoundException(createOpenErrorMessage(uri));

        try
        {
            return assetManager.openFd(path);
        }
        catch(IOException e)
        {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String path = uri.getPath().substring(1);
        // A length of 0 stands for unknown; any failure to open the asset leaves it at 0.
        long nLength = 0;
        if(path != null)
        {
            try
            {
                AssetFileDescriptor afd = assetManager.openFd(path);
                if(afd != null)
                {
                    nLength = afd.getLength();
                    try
                    {
                        // The descriptor is opened only to read its length, so it is closed right
                        // away.
                        afd.close();
                    }
                    catch(IOException ignore)
                    {
                    }
                }
            }
            catch(IOException ignore)
            {
            }
        }
        String[] columns;
        // The SIZE column is left out when the length is unknown, so the column set varies and
        // readers should look columns up by name.
        if(nLength == 0)
            columns = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
        else
            columns = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
        MatrixCursor c = new MatrixCursor(columns);

        if(nLength == 0)
            c.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            c.addRow(new Object[]{uri.getLastPathSegment(), nLength, "image/jpeg", uri.getLastPathSegment()});
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
