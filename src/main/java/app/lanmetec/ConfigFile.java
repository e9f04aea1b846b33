/*
 * Edits a line-based config file: a section is the first line whose text before separator equals
 * the name, and its options are the comma-separated key=value pairs after it. The private string
 * helpers and addValue, removeOption and getOption work on one line without touching the file; the
 * section methods read all lines, find the section with findSection, rewrite that line through
 * those helpers and pass the list to save. While autoSave is off, save parks the list in pending
 * and readLines serves copies of it, so changes stack up until apply writes them, or until a later
 * save with autoSave back on writes everything.
 */
package app.lanmetec;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A config file made of "section: key=value, key=value" lines. Lines starting with "#" are
 * comments: the section methods never see them, a line job sees every line and only matches the
 * commented ones it looks for. Nothing is cached: each call reads the file afresh, and each change
 * is written back at once unless autoSave is off.
 * <p>
 * A line job overrides matches and transform: evaluate tells whether any line matches, apply
 * rewrites the matching lines and writes the file.
 */
public class ConfigFile {
    /**
     * Thrown when a section is not in the config file
     */
    public static class ConfigException extends IOException {
        public ConfigException(String message) {
            super(message);
        }
    }

    /** The config file */
    private final File file;
    /** The separator between a section name and its options */
    private final String separator;
    /**
     * Whether a section change is written to the file at once. When off, changes are kept until
     * the next apply.
     */
    public boolean autoSave = true;
    /** The lines changed while autoSave was off, or null */
    private List<String> pending;

    /**
     * Create a new ConfigFile
     * @param file The config file
     * @param separator The separator between a section name and its options
     */
    public ConfigFile(File file, String separator) {
        this.file = file;
        this.separator = separator;
    }

    /**
     * Check a line; the default matches nothing.
     * @param line A line of the file, as it stands
     * @return Whether the line matches
     */
    public boolean matches(String line) {
        return false;
    }
    /**
     * Rewrite a matching line; the default keeps it.
     * @param line A line for which matches gave true
     * @return The new line
     */
    public String transform(String line) {
        return line;
    }
    /**
     * Run matches on every line of the file, none skipped.
     * @return Whether any line matched
     */
    public boolean evaluate() throws IOException {
        // Every line is visited even after a match, so matches is called once for each line.
        boolean matched = false;
        for (String line : readLines()) {
            if (matches(line)) {
                matched = true;
            }
        }
        return matched;
    }
    /**
     * Replace every matching line with its transform, and write the file.
     */
    public void apply() throws IOException {
        // readLines includes pending changes, so apply also writes out edits made while autoSave
        // was off.
        List<String> lines = readLines();
        for (int i = 0; i < lines.size(); i++) {
            if (matches(lines.get(i))) {
                // Non-matching lines are written back unchanged, so a job that matches nothing
                // still rewrites the file and clears pending.
                lines.set(i, transform(lines.get(i)));
            }
        }
        write(lines);
    }

    /**
     * Get the section name of a line.
     * @param line A line of the file
     * @return The trimmed text before the separator ("#" included on a comment), or null
     */
    public String getDeviceType(String line) {
        // With ":" as separator, "cpu: count=1" gives "cpu" and "# cpu: count=1" gives "# cpu",
        // which no plain section name equals.
        int index = line.indexOf(separator);
        if (index < 0) {
            return null;
        }
        return line.substring(0, index).trim();
    }
    /**
     * Get an option of a line.
     * @param line A section line, or its options alone
     * @param key The option name
     * @return The value, "" for an option with no "=", or null when the line lacks it
     */
    public String getOption(String line, String key) {
        // line may be a full section line or options alone; headLength inside split tells the two
        // apart.
        List<String> options = split(line);
        int index = find(options, key);
        if (index < 0) {
            return null;
        }
        String option = options.get(index);
        int eq = option.indexOf('=');
        // "count=1" gives "1"; a quoted value keeps its quotes, so path="a,b" gives "a,b" with the
        // quotes.
        return eq < 0 ? "" : option.substring(eq + 1).trim();
    }
    /**
     * Remove an option from a line.
     * @param line A section line
     * @param key The option name
     * @return The new line; the line itself if it lacks the option
     */
    public String removeOption(String line, String key) {
        List<String> options = split(line);
        int index = find(options, key);
        if (index < 0) {
            return line;
        }
        options.remove(index);
        // "cpu: a=1, b=2" without a becomes "cpu: b=2".
        return join(line, options);
    }
    /**
     * Change an option the line already has.
     * @param line A section line
     * @param key The option name
     * @param value The new value; null removes the option
     * @return The new line; the line itself if it lacks the option
     */
    public String setValue(String line, String key, String value) {
        // Checked first because addValue would otherwise append a missing option.
        if (find(split(line), key) < 0) {
            return line;
        }
        return addValue(line, key, value, null);
    }
    /**
     * Set an option of a line, adding it when missing.
     * @param line A section line
     * @param key The option name
     * @param value The new value; null removes the option
     * @param beforeKey A new option goes before this one, or at the end when null or missing
     * @return The new line
     */
    public String addValue(String line, String key, String value, String beforeKey) {
        if (value == null) {
            return removeOption(line, key);
        }
        List<String> options = split(line);
        int index = find(options, key);
        if (index >= 0) {
            // An existing option is replaced where it stands; beforeKey is ignored in that case.
            options.set(index, key + "=" + value);
        } else {
            index = beforeKey == null ? -1 : find(options, beforeKey);
            // Options [a=1, c=3] with key b and beforeKey c give [a=1, b=2, c=3]; a beforeKey not
            // in the line puts b=2 at the end.
            options.add(index < 0 ? options.size() : index, key + "=" + value);
        }
        return join(line, options);
    }

    /**
     * Get an option of a section.
     * @return The value, or null when the section lacks it
     * @throws ConfigException when the section is missing
     */
    public String getValue(String section, String key) throws IOException {
        return getOption(getSectionLine(section, true), key);
    }
    /**
     * Get all options of a section, in their order.
     * @throws ConfigException when the section is missing
     */
    public Map<String, String> getValues(String section) throws IOException {
        String line = getSectionLine(section, true);
        Map<String, String> values = new LinkedHashMap<String, String>();
        // A key repeated in the line appears once, at its first position, with the value of its
        // first occurrence, since getOption stops at the first match.
        for (String option : split(line)) {
            String key = keyOf(option);
            values.put(key, getOption(line, key));
        }
        return values;
    }
    /**
     * Set an option of a section, adding it when missing.
     * @param value The new value; null removes the option
     * @param beforeKey A new option goes before this one, or at the end
     * @throws ConfigException when the section is missing
     */
    public void setValue(String section, String key, String value, String beforeKey) throws IOException {
        // The section is read twice, once here and once in setSectionLine; with autoSave off both
        // reads see pending.
        setSectionLine(section, addValue(getSectionLine(section, true), key, value, beforeKey));
    }
    /**
     * Set several options of a section; a null value removes its option.
     * @throws ConfigException when the section is missing
     */
    public void setValues(String section, Map<String, String> values) throws IOException {
        String line = getSectionLine(section, true);
        for (String key : values.keySet()) {
            // Keys are applied in the map's iteration order, so new options are appended in that
            // order, and the file is saved only once.
            line = addValue(line, key, values.get(key), null);
        }
        setSectionLine(section, line);
    }
    /**
     * Remove an option of a section.
     * @throws ConfigException when the section is missing
     */
    public void removeValue(String section, String key) throws IOException {
        setSectionLine(section, removeOption(getSectionLine(section, true), key));
    }
    /**
     * Get the line of a section.
     * @return The whole line, or null when the section is missing
     */
    public String getSectionLine(String section) throws IOException {
        return getSectionLine(section, false);
    }
    /**
     * Replace the line of a section.
     * @param line The new line; the section name is put in front when it lacks it
     * @throws ConfigException when the section is missing
     */
    public void setSectionLine(String section, String line) throws IOException {
        List<String> lines = readLines();
        int index = findSection(lines, section);
        if (index < 0) {
            throw new ConfigException("Section " + section + " not found");
        }
        // With ":" as separator, section "cpu" and line "count=2" become "cpu: count=2"; a line
        // that already starts with "cpu:" is stored as given.
        lines.set(index, section.equals(getDeviceType(line)) ? line : section + separator + " " + line);
        save(lines);
    }
    /**
     * Write a section with new options, replacing its line or adding one.
     * @param options The options, without the section name
     * @param afterSection A new line goes after this section, or at the end when it is missing
     */
    public void putSection(String section, String options, String afterSection) throws IOException {
        List<String> lines = readLines();
        // One space after the separator, the same form setSectionLine produces.
        String line = section + separator + " " + options;
        int index = findSection(lines, section);
        if (index >= 0) {
            lines.set(index, line);
        } else {
            index = afterSection == null ? -1 : findSection(lines, afterSection);
            // index + 1 puts the new line right after afterSection's line; a null or missing
            // afterSection appends at the end.
            lines.add(index < 0 ? lines.size() : index + 1, line);
        }
        save(lines);
    }
    /**
     * Remove the lines of a section; a missing section is no error.
     */
    public void removeSection(String section) throws IOException {
        List<String> lines = readLines();
        int index = findSection(lines, section);
        if (index < 0) {
            return;
        }
        // Each pass removes the first remaining line of the section, so duplicate lines of that
        // section all go, while commented lines stay.
        while (index >= 0) {
            lines.remove(index);
            index = findSection(lines, section);
        }
        save(lines);
    }

    private String getSectionLine(String section, boolean required) throws IOException {
        List<String> lines = readLines();
        int index = findSection(lines, section);
        if (index < 0) {
            if (required) {
                throw new ConfigException("Section " + section + " not found");
            }
            return null;
        }
        return lines.get(index);
    }
    /** Index of the first active line of a section, or -1 */
    private int findSection(List<String> lines, String section) {
        // The first match wins, so a later duplicate line of the same section is neither read nor
        // changed, except by removeSection.
        for (int i = 0; i < lines.size(); i++) {
            if (section.equals(getDeviceType(lines.get(i)))) {
                return i;
            }
        }
        return -1;
    }
    /** The lines changed while autoSave was off, else the file's lines */
    private List<String> readLines() throws IOException {
        if (pending != null) {
            // A copy, so edits to the returned list reach pending only when save hands it back.
            return new ArrayList<String>(pending);
        }
        // Files.readAllLines throws when the file is missing, so every section method needs the
        // file to exist.
        return new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }
    /** Keep the lines while autoSave is off, else write them */
    private void save(List<String> lines) throws IOException {
        if (!autoSave) {
            // The list is kept as is; every caller passes a fresh copy from readLines, so nothing
            // else holds it.
            pending = lines;
            return;
        }
        write(lines);
    }
    private void write(List<String> lines) throws IOException {
        // Cleared first so that later reads go back to the file, which then holds the same lines.
        pending = null;
        // Files.write truncates the file and ends each line with the platform line separator.
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    /**
     * Length of the section name and separator that start a line, or 0 for options alone.
     */
    private int headLength(String line) {
        int index = line.indexOf(separator);
        // An "=" before the separator means the separator lies inside an option: with ":",
        // "path=c:/x" gives 0, while "hd: path=c:/x" gives 3.
        if (index < 0 || line.lastIndexOf('=', index) >= 0) {
            return 0;
        }
        return index + separator.length();
    }
    /**
     * The trimmed options of a line, split on the commas that are not inside quotes.
     */
    private List<String> split(String line) {
        List<String> options = new ArrayList<String>();
        boolean quoted = false;
        int start = headLength(line);
        // i runs one past the end, so the last option is taken without needing a trailing comma.
        for (int i = start; i <= line.length(); i++) {
            if (i == line.length() || (line.charAt(i) == ',' && !quoted)) {
                String option = line.substring(start, i).trim();
                // Empty pieces, as from ", ," or a trailing comma, are dropped.
                if (option.length() > 0) {
                    options.add(option);
                }
                start = i + 1;
            } else if (line.charAt(i) == '"') {
                // Each quote toggles the state, so a comma inside "a,b" stays part of its option.
                quoted = !quoted;
            }
        }
        return options;
    }
    /** The line's own section name and separator followed by the options */
    private String join(String line, List<String> options) {
        // The head is kept exactly as written, spacing included, so only the options part is
        // reformatted.
        String head = line.substring(0, headLength(line));
        StringBuilder result = new StringBuilder(head);
        for (String option : options) {
            if (result.length() > head.length()) {
                result.append(",");
            }
            // Head "cpu:" with [a=1, b=2] gives "cpu: a=1, b=2"; no head gives "a=1, b=2"; no
            // options leaves "cpu:" alone.
            result.append(result.length() > 0 ? " " : "").append(option);
        }
        return result.toString();
    }
    private int find(List<String> options, String key) {
        for (int i = 0; i < options.size(); i++) {
            // Keys compare exactly, case included, after trimming around the "=".
            if (keyOf(options.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }
    private static String keyOf(String option) {
        int eq = option.indexOf('=');
        // An option without "=" is its own key, the flag form that getOption reports as "".
        return eq < 0 ? option : option.substring(0, eq).trim();
    }
}
