/*
 * Fetches the page at baseURL, parses it as HTML and sorts the links on it into succList and
 * failList. processURL resets the result state and hands the Swing parser a callback built on this
 * checker. foundURL resolves an href against baseURL, probes it with checkLink, derives a type
 * from its path and records each distinct URL once. processURL must run before foundURL, because
 * foundURL needs the listTable and lists that processURL creates.
 */
package hana.beans.link;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.text.html.HTMLEditorKit;

public class LinkChecker
{
    public URL        baseURL = null;
    public ArrayList  succList = null;
    public ArrayList  failList = null;
    public Hashtable  listTable = null;

    private boolean   existFile = true;

    public LinkChecker()
    {
    }

    /**
     * A malformed string leaves baseURL null; processURL then fails inside its try, and
     * existFile() reports false.
     */
    public LinkChecker(String baseURLString)
    {
        try 
        {
        this.baseURL = new URL(baseURLString);
        }
        catch (Exception e) 
        {
        }
        
    }

    public LinkChecker(URL baseURL)
    {
        this.baseURL = baseURL;
    }

    public void processURL() 
    {
        succList = new ArrayList();
        failList = new ArrayList();
        listTable = new Hashtable();
        existFile = true;

        try 
        {
            URLConnection connection = this.baseURL.openConnection();
            // A missing content type is still parsed; a non-text one such as image/png returns
            // with empty lists and existFile still true.
            if ((connection.getContentType() != null) && !connection.getContentType().toLowerCase().startsWith("text/")) 
            {
                return; 
            }
            
            InputStream in = connection.getInputStream();
            Reader     r = new InputStreamReader(in);

            HTMLEditorKit.Parser parser = new HTMLParse().getParser();

            // The final true tells the parser to ignore any charset directive in the page.
            parser.parse(r, new Parser(this), true);
        }
        catch (Exception e) 
        {
            // Any failure to open, read or parse lands here; links recorded before the failure
            // stay in the lists.
            existFile = false;
        }

    }


    public boolean existFile()
    {
        return existFile;
    }

    public ArrayList getSuccess()
    {
        return succList;
    }

    public ArrayList getFail()
    {
        return failList;
    }

    public void foundURL(String href)
    {
        URL  url = null;
        boolean avail = false;
        try 
        {
            // Relative hrefs resolve against the page's URL, e.g. ../x.html on a page at
            // /a/b/c.html gives /a/x.html.
            url = new URL(baseURL, href);
        }
        catch (Exception e) 
        {
        }

        // links that cannot be turned into a URL are skipped
        if (url == null)
        {
            return;
        }

        // The probe runs before the duplicate check, so a repeated href is fetched again but still
        // stored once.
        if (checkLink(url))
        {
            avail = true;
        }
        else
        {
            avail = false;
        }

        if (!listTable.containsKey(url.toString())) 
        {
            String  type = null;
            String  s = url.getPath();
            int idx_slash = s.lastIndexOf("/");
            int idx_dot = s.lastIndexOf(".");
            // The text after the last dot counts as the extension only when that dot follows the
            // last slash: /docs/a.pdf gives PDF, while /v1.2/page and /docs/ give PATH.
            if (idx_slash < idx_dot) 
            {
                type = s.substring(idx_dot+1).toUpperCase();
                if ((type.indexOf("=") != -1) || (type.indexOf("&") != -1)) 
                {
                    type = "PATH";
                }
            }
            else 
            {
                type = "PATH";
            }
    
            listTable.put(url.toString(), url);
            if (avail)
            {
                succList.add(new Link(url.toString(), avail, type));
            }
            else
            {
                failList.add(new Link(url.toString(), avail, type));
            }
        
        }
    }

    public boolean checkLink(URL url) 
    {
        try 
        {
            URLConnection connection = url.openConnection();
            connection.connect();
    
            // The header stored under a null key is the HTTP status line; when a connection has
            // none, endsWith throws and the catch reports the link as failed.
            String header    =  connection.getHeaderField(null);
            // Only a 404 status fails; other statuses, such as 500, count as available.
            if ( !header.endsWith("404 Not Found")) 
            {
                return true;
            }
    
            return false;
        }
        catch (Exception e) 
        {
            return false;
        }
    }

    public static void main (String args[])
    {
        LinkChecker linkChecker = new LinkChecker(args[0]);

    

        linkChecker.processURL();
        ArrayList list = linkChecker.getSuccess();
        System.out.println("Success");
        for (int i=0; i<list.size(); i++ )
        {
            System.out.println(list.get(i));
        }

        
        list = linkChecker.getFail();
        System.out.println("Fail");
        for (int i=0; i<list.size(); i++ )
        {
            System.out.println(list.get(i));
        }
    }

}
