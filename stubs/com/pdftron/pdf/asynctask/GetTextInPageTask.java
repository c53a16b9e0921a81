// Stand-in for com.pdftron.pdf.asynctask.GetTextInPageTask (PDFTron PDF SDK, not served by Maven Central; a PDF renderer: this stand-in renders nothing):
// reads the text of the viewer's current page; with no text extraction it finds none.
package com.pdftron.pdf.asynctask;

import android.os.AsyncTask;

import com.pdftron.pdf.PDFViewCtrl;

public class GetTextInPageTask extends AsyncTask<Void, Void, String> {
    private Callback mCallback;

    public interface Callback {
        void getText(String text);
    }

    public GetTextInPageTask(PDFViewCtrl ctrl) {
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Always null, so the callback always gets null; the SDK's task returns the text extracted
        // from the page.
        return null;
    }

    @Override
    protected void onPostExecute(String text) {
        if (mCallback != null) {
            mCallback.getText(text);
        }
    }
}
