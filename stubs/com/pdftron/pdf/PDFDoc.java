// Stand-in for com.pdftron.pdf.PDFDoc (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// a PDF file opened from a path; it counts the file's pages, reads their annotations (/Annots), keeps a write lock and saves the file
// (with no changes of its own, since nothing is drawn into it).
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
        try {
            Matcher matcher = PAGE.matcher(new String(Files.readAllBytes(new File(mFileName).toPath()), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return Math.max(count, 1);
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }

    /** The page of this number (1-based), with the annotations its /Annots array names in the file. */
    public synchronized Page getPage(int pageNumber) throws PDFNetException {
        if (mPages.isEmpty()) {
            try {
                String text = new String(Files.readAllBytes(new File(mFileName).toPath()), StandardCharsets.ISO_8859_1);
                java.util.Map<String, String> objects = new java.util.HashMap<>();
                java.util.List<String> pages = new java.util.ArrayList<>();
                Matcher obj = OBJ.matcher(text);
                while (obj.find()) {
                    objects.put(obj.group(1), obj.group(2));
                    if (PAGE.matcher(obj.group(2)).find()) pages.add(obj.group(2));
                }
                for (String body : pages) {
                    Page page = new Page();
                    Matcher annots = ANNOTS.matcher(body);
                    Matcher ref = REF.matcher(annots.find() ? annots.group(1) : "");
                    while (ref.find() && objects.containsKey(ref.group(1))) {
                        page.add(objects.get(ref.group(1)));
                    }
                    mPages.add(page);
                }
            } catch (IOException e) {
                throw new PDFNetException(e.getMessage());
            }
            while (mPages.size() < getPageCount()) {
                mPages.add(new Page());
            }
        }
        return mPages.get(pageNumber - 1);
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

    /** Writes the document to path (a copy of the file when path is another file); it is then unmodified. */
    public synchronized void save(String path, SDFDoc.SaveMode[] modes, Object progressMonitor) throws PDFNetException {
        try {
            if (!new File(path).getCanonicalPath().equals(new File(mFileName).getCanonicalPath())) {
                Files.copy(new File(mFileName).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
        mModified = false;
    }
}
