/*
 * Renders a list of SubtitleLine objects into rows of R.layout.row_subtitle, filling four text
 * views with time1, time2, text and id. Two positions, set by callers through setSelectItem and
 * setFindItem, colour the rows: the selected row is orange, the find match is yellow, and all
 * others are transparent. getView reads both positions each time it draws a row, so a change shows
 * only when that row is drawn again.
 */
package com.dalnodex.subtitlescreator;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SubtitlesAdapter extends ArrayAdapter<SubtitleLine> {

    /**
     * Position drawn in orange; -1 matches no position, since adapter positions start at 0.
     */
    private int mItemIndex=-1;
    /**
     * Position drawn in yellow, unless it equals mItemIndex, which is checked first and wins.
     */
    private int mFindItemIndex=-1;
    private Context context;

    public SubtitlesAdapter(Context context, List<SubtitleLine> subs) {
        // 1st param - context.
        // 2nd param - layout for a row.
        // 3rd param - list
        super(context, R.layout.row_subtitle, subs);

        this.context = context;
    }

    // Construct a new row for presenting a subtitle line
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View theRow = row;

        // A recycled row is reused when the list supplies one; inflate only when there is none.
        if (theRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            theRow = inflater.inflate(R.layout.row_subtitle, null);
        }

        // Every branch sets both the selection and the background, so a recycled row never keeps
        // the previous row's highlight.
        if (position == this.mItemIndex) {
            theRow.setSelected(true);

            theRow.setBackgroundColor(Color.parseColor("#FF9912"));
        }
        else if (position == this.mFindItemIndex) {
            theRow.setSelected(true);

            theRow.setBackgroundColor(Color.YELLOW);
        }
        else {
            theRow.setSelected(false);
            theRow.setBackgroundColor(Color.TRANSPARENT);
        }

        // Pull the subtitle for this row.
        SubtitleLine line = getItem(position);

        // Each text view is looked up and null-checked on its own, so a layout missing one of the
        // ids still shows the other fields.
        if (line != null) {
            TextView textViewTxt = (TextView)theRow.findViewById(R.id.rowtext3);
            if (textViewTxt != null) {
                textViewTxt.setText(line.text);
            }
            TextView textViewTime2 = (TextView)theRow.findViewById(R.id.rowtext2);
            if (textViewTime2 != null) {
                textViewTime2.setText(line.time2);
            }
            TextView textViewTime1 = (TextView)theRow.findViewById(R.id.rowtext1);
            if (textViewTime1 != null) {
                textViewTime1.setText(line.time1);
            }
            TextView textViewID = (TextView)theRow.findViewById(R.id.rowtext4);
            if (textViewID != null) {
                textViewID.setText(line.id);
            }
        }

        return theRow;
    }

    /**
     * Stores the position only; the row's colour changes when getView next draws that position.
     */
    public void setSelectItem(int position) {
        mItemIndex = position;
    }

    public void setFindItem(int position) {
        mFindItemIndex = position;
    }

    public int getSelectItem() {
        return mItemIndex;
    }
    public int getFindItem() {
        return mFindItemIndex;
    }


}
