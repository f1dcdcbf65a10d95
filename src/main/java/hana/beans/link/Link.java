/*
 * One checked link: its URL, whether it answered, and a type derived from its path, printed joined
 * by " :: ".
 */
package hana.beans.link;

class Link
{
    public String  url = null;
    public boolean avail = false;
    public String  type = null;

    public Link(String url, boolean avail, String type) 
    {
        this.url = url;
        this.avail = avail;
        this.type = type;
    }

    public String toString()
    {
        return  url + " :: " + avail + " :: " + type;
    }
}
