// Stand-in for com.pdftron.pdf.PDFDoc (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// a PDF file opened from a path; it counts the file's pages, reads their annotations (/Annots), keeps a write lock and saves the file,
// appending the annotations drawn since (PDFViewCtrl) as an incremental update (new objects and the pages redefined).
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern ANNOTS = Pattern.compile("/Annots\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private final String mFileName;
    private final ReentrantLock mLock = new ReentrantLock();
    private boolean mModified;
    private final java.util.List<Page> mPages = new java.util.ArrayList<>();

    public PDFDoc(String filePath) throws PDFNetException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new PDFNetException("Cannot open file: " + filePath);
        }
        mFileName = filePath;
    }

    public String getFileName() throws PDFNetException {
        return mFileName;
    }

    public synchronized boolean isModified() throws PDFNetException {
        return mModified;
    }

    synchronized void setModified() {
        mModified = true;
    }

    /** The number of page objects in the file (at least 1). */
    public int getPageCount() throws PDFNetException {
        // This counts the objects whose body holds /Type /Page and reports 1 when none match,
        // unlike PDFTron, which counts the pages in the page tree and gives 0 for a document
        // without pages.
        int count = 0;
        for (String body : objects().values()) {
            if (PAGE.matcher(body).find()) count++;
        }
        return Math.max(count, 1);
    }

    /** The page of this number (1-based), with the annotations its /Annots array names in the file. */
    public synchronized Page getPage(int pageNumber) throws PDFNetException {
        if (mPages.isEmpty()) {
            java.util.Map<String, String> objects = objects();
            for (java.util.Map.Entry<String, String> object : objects.entrySet()) {
                String body = object.getValue();
                if (!PAGE.matcher(body).find()) continue;
                Page page = new Page();
                page.mNumber = object.getKey();
                page.mBody = body;
                Matcher annots = ANNOTS.matcher(body);
                Matcher ref = REF.matcher(annots.find() ? annots.group(1) : "");
                while (ref.find() && objects.containsKey(ref.group(1))) {
                    page.add(objects.get(ref.group(1)));
                }
                mPages.add(page);
            }
            while (mPages.size() < getPageCount()) {
                mPages.add(new Page());
            }
        }
        return mPages.get(pageNumber - 1);
    }

    /** Draws an annotation of this subtype on the page (1-based), as a creating tool does; the document is then modified. */
    synchronized void draw(int pageNumber, String subtype) throws PDFNetException {
        getPage(pageNumber).draw("/Type /Annot /Subtype /" + subtype);
        mModified = true;
    }

    /** The file's objects by number, a later definition (an incremental update) replacing an earlier one. */
    private java.util.Map<String, String> objects() throws PDFNetException {
        try {
            java.util.Map<String, String> objects = new java.util.LinkedHashMap<>();
            Matcher obj = OBJ.matcher(new String(Files.readAllBytes(new File(mFileName).toPath()), StandardCharsets.ISO_8859_1));
            while (obj.find()) {
                objects.put(obj.group(1), obj.group(2));
            }
            return objects;
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }

    /** Form data export; the stand-in keeps no form data. */
    public void fdfExtract() throws PDFNetException {
    }

    public boolean timedLock(int milliseconds) throws PDFNetException {
        try {
            return mLock.tryLock(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void unlock() throws PDFNetException {
        mLock.unlock();
    }

    /** Writes the document: the annotations drawn since are appended to its file, then copied to path when that is another file; it is then unmodified. */
    public synchronized void save(String path, SDFDoc.SaveMode[] modes, Object progressMonitor) throws PDFNetException {
        try {
            StringBuilder update = new StringBuilder();
            int next = 1 + objects().keySet().stream().mapToInt(Integer::parseInt).max().orElse(0);
            for (Page page : mPages) {
                if (page.mDrawn.isEmpty() || page.mNumber == null) continue;
                Matcher annots = ANNOTS.matcher(page.mBody);
                StringBuilder refs = new StringBuilder(annots.find() ? annots.group(1).trim() : "");
                for (String annot : page.mDrawn) {
                    update.append(next).append(" 0 obj << ").append(annot).append(" >> endobj\n");
                    refs.append(refs.length() > 0 ? " " : "").append(next++).append(" 0 R");
                }
                page.mBody = annots.find(0) ? annots.replaceFirst("/Annots [" + refs + "]")
                        : page.mBody.replaceFirst("<<", "<< /Annots [" + refs + "]");
                update.append(page.mNumber).append(" 0 obj").append(page.mBody).append("endobj\n");
                page.mDrawn.clear();
            }
            if (update.length() > 0) {
                // The update is always appended to the opened file, even when path names another
                // file, unlike PDFTron, whose save to another path leaves the opened file
                // unchanged; the save modes and progress monitor are ignored here, while PDFTron
                // honours them.
                Files.write(new File(mFileName).toPath(), (update + "%%EOF\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
            }
            if (!new File(path).getCanonicalPath().equals(new File(mFileName).getCanonicalPath())) {
                Files.copy(new File(mFileName).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
        mModified = false;
    }
}
