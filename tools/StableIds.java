import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes aapt2's --stable-ids file from the hand-kept R.java, so that every resource id in the
 * built table equals the one R.java holds. Usage: java StableIds.java R.java out.txt
 */
public class StableIds {
    public static void main(String[] args) throws Exception {
        Pattern type = Pattern.compile("public static final class (\\w+) \\{");
        // Only decimal literals match, so fields written in hex are skipped.
        Pattern value = Pattern.compile("(?:public static final int )?(\\w+) = (\\d+);");
        StringBuilder out = new StringBuilder();
        String current = null;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher t = type.matcher(line);
            if (t.find()) {
                current = t.group(1);
                continue;
            }
            Matcher v = value.matcher(line.trim());
            // Styleable fields hold attribute indices and arrays, not resource ids, so they get no
            // stable-id line.
            if (current != null && !current.equals("styleable") && v.matches()) {
                // Decimal becomes eight hex digits, e.g. 2130837504 gives 0x7f020000.
                out.append(String.format("com.obratix.android:%s/%s = 0x%08x%n",
                        current, v.group(1), Long.parseLong(v.group(2))));
            }
        }
        Files.writeString(Path.of(args[1]), out);
    }
}
