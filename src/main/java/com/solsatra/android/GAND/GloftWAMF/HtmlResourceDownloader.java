/*
 * Downloads one HTML page into a cache directory, emptying that directory first, and saves the
 * page line by line. While it reads, it also fetches images named in <img usemap> lines into the
 * same directory and rewrites their URLs to bare file names, so the saved page points at the local
 * copies. Callers construct an instance, call download() once on the current thread, which blocks
 * on network I/O, and then read failed. failed ends false only when the page came back with HTTP
 * 200, no exception reached download(), and no image download threw an IOException.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HtmlResourceDownloader
{

    public HtmlResourceDownloader(String url, String cacheDir, String fileName)
    {
        // failed starts true. It is cleared once the page has come.
        failed = true;
        this.url = url;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
    }

    /**
     * Copies the response body into path one byte at a time, overwriting any existing file. An
     * IOException only sets failed. The page keeps being read, and the caller still rewrites the
     * line's URL to the local name.
     */
    private void downloadFile(String fileUrl, String path)
    {
        try
        {
            //处理url
            URLConnection connection = new URL(fileUrl).openConnection();
            //下载输入流
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            //写出本地文件的输出流
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(path));
            do
            {
                //下载输入流的数据
                int b = input.read();
                if(b == -1)
                    break;
                //写入本地文件的输出流
                output.write(b);
            } while(true);
            //写完close
            output.flush();
            output.close();
            input.close();
            return;
        }
        catch(IOException ioexception)
        {
            failed = true;
            ioexception.printStackTrace();
        }
    }

    private static String fileNameFrom(String url)
    {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private String rewriteImageUrls(String line)
    {
        //处理<img usemap>
        if(line.contains("<img") && line.contains("usemap"))
        {
            int start = line.indexOf("http");
            if(start != -1)
            {
                int end;
                String imageUrl;
                // end stops at the first double quote after the URL start, so the URL is the text
                // between "http" and that quote.
                for(end = start; line.charAt(end) != '"'; end++) { }
                //url
                imageUrl = line.substring(start, end);
                //下载图片
                downloadFile(imageUrl, cacheDir + "/" + fileNameFrom(imageUrl));
                //替换url
                line = line.replace(imageUrl, fileNameFrom(imageUrl));
            }
        }
        return line;
    }

    /**
     * Creates the directory and deletes the entries directly inside it. It then requests the page
     * and writes each rewritten line to cacheDir/fileName. Any exception is caught here and marks
     * the download failed.
     */
    public final void download()
    {
        //创建目录
        File file = new File(cacheDir);
        file.mkdirs();
        try
        {
            //清空缓存目录
            if(file.isDirectory())
            {
                //列出目录下的文件
                String names[] = file.list();
                for(int i = 0; i < names.length; i++)
                    //删除目录下的文件
                    new File(file, names[i]).delete();

            }
            //写出本地文件的PrintWriter
            PrintWriter writer = new PrintWriter(new FileWriter(cacheDir + "/" + fileName));
            //下载HtmlUrl
            BufferedReader reader;
            // The writer above has already created or truncated the output file. The file
            // therefore exists even when the response turns out not to be 200.
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            //response code
            int responseCode = connection.getResponseCode();
            // Only an exact 200 is accepted; every other code takes the failure branch.
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                // A failed image download sets failed again.
                failed = false;
                //处理下载到的数据并写到本地文件
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                do
                {
                    // readLine drops each line terminator, and println writes the platform
                    // separator back, so line endings can change.
                    String line = reader.readLine();
                    //如果读到一行null，就认为读完了
                    if(line == null)
                        break;
                    //处理下载到的数据
                    line = rewriteImageUrls(line);
                    //写到本地文件
                    writer.println(line);
                } while(true);
            } else
            //response code 出错
            {
                Log.d("SPLASH_SCREEN", "data/USE_WELCOME_SCREEN/src_preprocess/HTMLResourceDownloader.java: 65 : +++++++++++++++++ response code received: " + responseCode);
                failed = true;
                // A null reader marks that no body was opened, so only the writer is closed below.
                reader = null;
            }

            if(reader != null)
                //下载的数据close
                reader.close();
            //写出本地文件close
            writer.close();
        }
        catch(Exception exception)
        {
            failed = true;
            exception.printStackTrace();
            Log.d("SPLASH_SCREEN", "data/USE_WELCOME_SCREEN/src_preprocess/HTMLResourceDownloader.java: 77 : +++++++++++++++++ problem occured while downloading: " + exception.getMessage());
        }
    }

    /**
     * Package-private so that the caller can read the outcome once download() returns.
     */
    boolean failed;
    private String fileName;
    private String cacheDir;
    private String url;
}
