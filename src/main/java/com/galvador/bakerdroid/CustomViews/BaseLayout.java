package com.galvador.bakerdroid.CustomViews;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * BaseLayout - opcjonalny kontener dowolnych widoków.
 * Wyświetla numer wersji aplikacji białym tekstem na szarym pasku
 * przy dolnej krawędzi, wyrównany do prawej.
 *
 * Używanie: zamień RelativeLayout ( root ) na BaseLayout w danym layout.xml.
 */
public class BaseLayout extends RelativeLayout {

    /**
     * The fixed ID lets the first child be laid out ABOVE this bar; it must not clash with any ID
     * used inside the inflated layout.
     */
    private static final int VERSION_BAR_ID = 123456789; // stałe ID paska wersji

    public BaseLayout(Context context) {
        super(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Wstrzyknij pasek wersji tylko, jeśli mamy widoki
        if (getChildCount() == 0) return;

        Context ctx = getContext();

        // Stwórz TextView z wersją aplikacji
        TextView tvVersion = new TextView(ctx);
        tvVersion.setId(VERSION_BAR_ID);
        tvVersion.setTextColor(Color.WHITE);
        tvVersion.setTextSize(12f);
        tvVersion.setBackgroundColor(Color.parseColor("#424242")); // szary pasek
        // Padding is in raw pixels, not dp, so the bar height varies with screen density.
        tvVersion.setPadding(24, 12, 24, 12);
        tvVersion.setGravity(Gravity.END); // wyrównaj do prawej

        // Pobierz wersję aplikacji
        try {
            // Flags 0 is enough because only versionName is read.
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String versionName = pInfo.versionName;
            tvVersion.setText("Wersja: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("Wersja: b/d");
        }

        // Ustaw pozycję paska na dole
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        params.addRule(ALIGN_PARENT_BOTTOM);

        // The bar is appended after the XML children, so child 0 is still the original content.
        addView(tvVersion, params);

        // Znajdź oryginalny layout i przesuń jego zawartość powyżej paska wersji
        View originalContent = getChildAt(0);
        // The cast holds because children inflated into a RelativeLayout get
        // RelativeLayout.LayoutParams. Only child 0 is moved above the bar; any further children
        // keep their own rules and may overlap it.
        LayoutParams contentParams = (LayoutParams) originalContent.getLayoutParams();
        contentParams.addRule(RelativeLayout.ABOVE, VERSION_BAR_ID);
        originalContent.setLayoutParams(contentParams);
    }
}
