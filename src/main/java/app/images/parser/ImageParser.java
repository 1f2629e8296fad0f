/*
 * Turns downloaded HTML into model values with jsoup. Relative links resolve against the site
 * address for lists and against the page's own URL for details. parseList reads id, thumbnail,
 * link and resolution from each figure.thumb element. parsePage picks single fields by CSS
 * selectors and assembles them through ImagePage.create. Only parsePage catches exceptions,
 * handing them to the ErrorLogger given at construction.
 */
package app.images.parser;

import android.net.Uri;

import net.telmeza.wallhaven.models.Author;
import net.telmeza.wallhaven.models.ErrorLogger;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;
import net.telmeza.wallhaven.models.Tag;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

import app.images.WallhavenApi;

/**
 * Reads the site's search pages and image pages into Image and ImagePage values.
 */
public class ImageParser {
    private final ErrorLogger logger;

    public ImageParser(ErrorLogger logger) {
        this.logger = logger;
    }

    /**
     * One Image per thumbnail of a search page; empty when the page has none.
     */
    public ArrayList<Image> parseList(String html) {
        ArrayList<Image> images = new ArrayList<>();
        // The base URI lets the abs: attributes resolve relative src and href values. jsoup
        // returns an empty string, not null, for a missing attribute or element.
        Document document = Jsoup.parse(html, WallhavenApi.getSiteAddress());
        for (Element figure : document.select("figure.thumb")) {
            // Fields are taken as found with no checks; an empty resolution text later reads as a
            // square cell in ImageAdapter.
            images.add(Image.create(
                    figure.attr("data-wallpaper-id"),
                    figure.select("img").attr("abs:data-src"),
                    figure.select("a.preview").attr("abs:href"),
                    figure.select("span.wall-res").text()));
        }
        return images;
    }

    /**
     * The details of one image page; null when the page holds no wallpaper, and (after logging)
     * when there is no page to read.
     */
    public ImagePage parsePage(String html, String url) {
        try {
            Document document = Jsoup.parse(html, url);
            // A page without img#wallpaper gives null without logging anything.
            if (document.select("img#wallpaper").isEmpty()) {
                return null;
            }
            // Empty when there is no uploader link, which becomes Uri.EMPTY below instead of a
            // parsed empty string.
            String authorPage = document.select("a.username").attr("abs:href");
            ArrayList<Tag> tags = new ArrayList<>();
            for (Element tag : document.select("a.tagname")) {
                tags.add(Tag.create(tag.text()));
            }
            // Most fields come from the dd right after the dt whose own text contains the label,
            // such as Views or Size. The id is the last path segment of url, and both uploader and
            // author name come from a.username.
            return ImagePage.create(
                    document.title(),
                    Uri.parse(url).getLastPathSegment(),
                    Uri.parse(document.select("img#wallpaper").attr("abs:src")),
                    document.select("h3.showcase-resolution").text(),
                    document.select("dt:containsOwn(Category) + dd").text(),
                    document.select("dt:containsOwn(Purity) + dd").text(),
                    document.select("a.username").text(),
                    document.select("dt:containsOwn(Views) + dd").text(),
                    document.select("dt:containsOwn(Size) + dd").text(),
                    Author.create(document.select("a.username").text(),
                            authorPage.isEmpty() ? Uri.EMPTY : Uri.parse(authorPage)),
                    tags);
        } catch (Exception e) {
            // Logs before returning null; only the logger shows that this null, unlike the one for
            // a page with no wallpaper, comes from a failure.
            logger.log(ImageParser.class, "Could not parse the image page " + url, e.getMessage(), e);
            return null;
        }
    }
}
