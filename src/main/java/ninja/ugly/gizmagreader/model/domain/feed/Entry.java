/*
 * Represents one feed item that Gson reads from the feed's JSON and ORMLite stores as a row of the
 * entries table. Three nested Gson adapters reshape values on the way in: the categories array
 * becomes a single Category, the HTML content becomes an image URL, and the published-date text
 * becomes seconds since the epoch. Only the date adapter can write a value back; the other two
 * throw on write. A comparator orders entries newest first by that seconds value.
 */
package ninja.ugly.gizmagreader.model.domain.feed;

import com.google.common.base.Strings;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

@DatabaseTable(tableName = "entries")
public class Entry {

    @DatabaseField(columnName = "id", generatedId = true)
    private long mId;
    @SerializedName("link")
    @DatabaseField(columnName = "link")
    private String mLink;
    @SerializedName("title")
    @DatabaseField(columnName = "title", unique = true)
    private String mTitle;
    /**
     * The adapter builds a new Category whose id is still 0. On reading a row back,
     * foreignAutoRefresh has ORMLite load the full category rather than just its id.
     */
    @JsonAdapter(CategoriesJsonAdapter.class)
    @SerializedName("categories")
    @DatabaseField(columnName = "category_id", foreign = true, foreignAutoRefresh = true)
    private Category mCategory;
    @JsonAdapter(ImageJsonAdapter.class)
    @SerializedName("content")
    @DatabaseField(columnName = "image")
    private String mImage;
    @JsonAdapter(DateJsonAdapter.class)
    @SerializedName("publishedDate")
    @DatabaseField(columnName = "publishedDate")
    private long mPublishedDate;

    public String title() {
        return mTitle;
    }

    public String image() {
        return mImage;
    }

    public String link() {
        return mLink;
    }

    public Category category() {
        return mCategory;
    }

    public long getPublishedDate() {
        return mPublishedDate;
    }

    public long getId() {
        return mId;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    private static class CategoriesJsonAdapter extends TypeAdapter<Category> {
        @Override
        public void write(JsonWriter out, Category category) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Category read(JsonReader in) throws IOException {
            // Only the first string becomes a Category titled by it. Later strings are still read
            // so the reader ends past the array. An empty array yields null; ["Science", "Tech"]
            // yields a Category titled Science.
            Category result = null;
            in.beginArray();
            while (in.hasNext()) {
                String category = in.nextString();
                if (result == null) {
                    result = new Category(category);
                }
            }
            in.endArray();
            return result;
        }
    }

    private static class ImageJsonAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String image) throws IOException {
            throw new UnsupportedOperationException();
        }

        /**
         * The content value is HTML; only the absolute src of its first img element is kept, and
         * null where there is no img or its src is not absolute.
         */
        @Override
        public String read(JsonReader in) throws IOException {
            String content = in.nextString();
            Element image = Jsoup.parse(content)
                    .select("img").first();
            return image == null ? null : Strings.emptyToNull(image.absUrl("src"));
        }
    }

    private static class DateJsonAdapter extends TypeAdapter<Long> {

        /**
         * Locale.US fixes English day and month names, so parsing does not depend on the device's
         * locale.
         */
        private DateFormat mFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

        @Override
        public void write(JsonWriter out, Long time) throws IOException {
            // stored time is in seconds, see read()
            out.value(mFormatter.format(new Date(time * 1000L)));
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            String dateString = in.nextString();
            Long time;
            try {
                // Milliseconds are divided by 1000, so the stored value is whole seconds; "Thu, 01
                // Jan 1970 00:01:40 +0000" gives 100. Text that does not match the pattern gives
                // 0.
                time = mFormatter.parse(dateString).getTime() / 1000L;
            } catch (ParseException e) {
                time = 0L;
            }
            return time;
        }
    }

    public static class PublishedDateComparator implements Comparator<Entry> {
        @Override
        public int compare(Entry lhs, Entry rhs) {
            // The operands are reversed so later dates sort first, and signum reduces the
            // difference to -1, 0 or 1 for the int result.
            return Long.signum(rhs.getPublishedDate() - lhs.getPublishedDate());
        }
    }
}
