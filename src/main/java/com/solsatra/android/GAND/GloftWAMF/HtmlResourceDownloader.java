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
import java.util.ArrayList;

/**
 * Downloads one HTML page into cacheDir and fetches the image-map images it references. Their URLs
 * are rewritten to local file names. The failed field reports the outcome.
 */
public final class HtmlResourceDownloader
{

    public HtmlResourceDownloader(String s, String s1, String s2)
    {
        // failed starts true. It is cleared once the page has come.
        failed = true;
        url = s;
        cacheDir = s1;
        fileName = s2;
        new ArrayList();
    }

    private void downloadFile(String s, String s1)
    {
        try
        {
            //处理url
            URLConnection urlconnection = (new URL(s)).openConnection();
            //下载输入流
            BufferedInputStream bufferedinputstream = new BufferedInputStream(urlconnection.getInputStream());
            //写出本地文件的输出流
            BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(s1));
            do
            {
                //下载输入流的数据
                int j = bufferedinputstream.read();
                if(j == -1)
                    break;
                //写入本地文件的输出流
                bufferedoutputstream.write(j);
            } while(true);
            //写完close
            bufferedoutputstream.flush();
            bufferedoutputstream.close();
            bufferedinputstream.close();
            return;
        }
        catch(IOException ioexception)
        {
            failed = true;
            ioexception.printStackTrace();
        }
    }

    private static String fileNameFrom(String s)
    {
        return s.substring(s.lastIndexOf('/') + 1);
    }

    private String rewriteImageUrls(String s)
    {
        //处理<img usemap>
        if(s.contains("<img") && s.contains("usemap"))
        {
            // Only the first "http" on a line is handled, and only on lines containing both "<img"
            // and "usemap". The URL ends at the next double quote. If there is none, charAt
            // throws, and the catch in download() sets failed.
            int i = s.indexOf("http");
            if(i != -1)
            {
                int j;
                String s1;
                for(j = i; s.charAt(j) != '"'; j++) { }
                //url
                s1 = s.substring(i, j);
                //下载图片
                downloadFile(s1, (new StringBuilder()).append(cacheDir).append("/").append(fileNameFrom(s1)).toString());
                //替换url
                s = s.replace(s1, fileNameFrom(s1));
            }
        }
        return s;
    }

    public final void download()
    {
        //创建目录
        File file = new File(cacheDir);
        // The mkdirs result is ignored. If the directory is missing, the FileWriter below throws
        // and the catch sets failed.
        file.mkdirs();
        try
        {
            //清空缓存目录
            if(file.isDirectory())
            {
                //列出目录下的文件
                String as[] = file.list();
                for(int i = 0; i < as.length; i++)
                    //删除目录下的文件
                    (new File(file, as[i])).delete();

            }
            //写出本地文件的PrintWriter
            PrintWriter printwriter = new PrintWriter(new FileWriter((new StringBuilder()).append(cacheDir).append("/").append(fileName).toString()));
            //下载HtmlUrl
            URL url1 = new URL(url);
            BufferedReader bufferedreader;
            HttpURLConnection httpurlconnection;
            httpurlconnection = (HttpURLConnection)url1.openConnection();
            //response code
            int k = httpurlconnection.getResponseCode();
            if(k == 200)
            {
                // A failed image download sets failed again.
                failed = false;
                //处理下载到的数据并写到本地文件
                bufferedreader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));
                do
                {
                    // readLine drops line terminators, and println writes the platform line
                    // separator.
                    String s = bufferedreader.readLine();
                    //如果读到一行null，就认为读完了
                    if(s == null)
                        break;
                    //处理下载到的数据
                    s = rewriteImageUrls(s);
                    //写到本地文件
                    printwriter.println(s);
                } while(true);
            } else
            //response code 出错
            {
                Log.d("SPLASH_SCREEN", (new StringBuilder("data/USE_WELCOME_SCREEN/src_preprocess/HTMLResourceDownloader.java: 65 : +++++++++++++++++ response code received: ")).append(k).toString());
                failed = true;
                bufferedreader = null;
            }

            if(bufferedreader != null)
                //下载的数据close
                bufferedreader.close();
            //写出本地文件close
            printwriter.close();
        }
        catch(Exception exception)
        {
            failed = true;
            exception.printStackTrace();
            Log.d("SPLASH_SCREEN", (new StringBuilder("data/USE_WELCOME_SCREEN/src_preprocess/HTMLResourceDownloader.java: 77 : +++++++++++++++++ problem occured while downloading: ")).append(exception.getMessage()).toString());
        }
    }

    boolean failed;
    private String fileName;
    private String cacheDir;
    private String url;
}
