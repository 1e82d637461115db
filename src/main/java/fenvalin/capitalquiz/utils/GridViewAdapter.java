/*
 * Supplies one grid cell per entry in the level-score list. Each call inflates a fresh cell,
 * resets its number, points and stars, and then applies the state. Cells holding -1 keep the
 * locking overlay and get no click handler. Other cells hide the overlay, light stars by score,
 * show a nonzero score, and start QuizScreen with the level's index when tapped.
 */
package fenvalin.capitalquiz.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenvalin.capitalquiz.QuizScreen;
import fenvalin.capitalquiz.R;

public class GridViewAdapter extends BaseAdapter {

    Context context;
    List<Integer> levels = new ArrayList<>();

    public GridViewAdapter(Context myContext, List<Integer> list) {
        context = myContext;
        levels = list;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the score stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every cell starts from the layout's defaults before the reset
        // below.
        View gridView = inflater.inflate(R.layout.level, null);

        final Button btnOverlay = (Button) gridView.findViewById(R.id.blocked);
        TextView levelNumber = (TextView) gridView.findViewById(R.id.levelNumber);
        TextView levelPoints = (TextView) gridView.findViewById(R.id.levelPoints);

        ImageView star1 = (ImageView) gridView.findViewById(R.id.star1);
        ImageView star2 = (ImageView) gridView.findViewById(R.id.star2);
        ImageView star3 = (ImageView) gridView.findViewById(R.id.star3);

        // Shows a one-based number: position 0 is labelled "1".
        levelNumber.setText(String.valueOf(position + 1));
        levelPoints.setText("");
        star1.setBackgroundResource(R.drawable.star_off);
        star2.setBackgroundResource(R.drawable.star_off);
        star3.setBackgroundResource(R.drawable.star_off);

        //unlock levels
        if(levels.get(position) != -1) {
            btnOverlay.setVisibility(View.GONE);

            // The thresholds add up: 145 lights stars one and two, 160 lights all three, and 119
            // lights none.
            if(levels.get(position) >= 120){ star1.setBackgroundResource(R.drawable.star_on); }
            if(levels.get(position) >= 140){ star2.setBackgroundResource(R.drawable.star_on); }
            if(levels.get(position) >= 160){ star3.setBackgroundResource(R.drawable.star_on); }

            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuizScreen.class);
                    // QuizScreen receives the zero-based index under the "position" extra.
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });


            // 0 means unlocked but never scored, so the points label stays empty.
            if (levels.get(position) != 0) {
                levelPoints.setText(String.valueOf(levels.get(position)));
            }

        }

        return gridView;
    }
}
