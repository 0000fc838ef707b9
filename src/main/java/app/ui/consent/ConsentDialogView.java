/*
 * Fills a consent dialog layout from a ConsentEntry in one of two modes. bindTextConsent shows a
 * title, an HTML message and both buttons; bindImageConsent shows a permission title and message
 * with an image, and hides the negative-button container in favour of the other one. Both first
 * set the visibility of the image, secondary message and button containers, then apply one brand
 * colour. Click listeners and link handling are attached separately through the chaining setters
 * and enableLinks.
 */
package app.ui.consent;

import ai.cyrifen.sdk.core.ConsentEntry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.util.AndroidVersions;
import com.torritro.allefolders.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConsentDialogView extends BaseHolder {

    public AppCompatTextView titleView;
    public AppCompatTextView messageView;
    public AppCompatTextView secondaryMessageView;
    public AppCompatTextView negativeButton;
    public AppCompatButton positiveButton;
    public AppCompatImageView imageView;

    /**
     * These two containers are toggled as an opposite pair by setButtonLayout.
     */
    public View negativeButtonContainer;
    public View noButtonContainer;


    public ConsentDialogView(View view) {
        super(view);
    }

    @Override
    public void bindViews() {
        titleView = findView(R.id.title);
        messageView = findView(R.id.message_1);
        imageView = findView(R.id.image_1);
        secondaryMessageView = findView(R.id.message_2);
        negativeButtonContainer = findView(R.id.container_button_negative);
        noButtonContainer = findView(R.id.container_no_button_negative);
        negativeButton = findView(R.id.button_negative);
        positiveButton = findView(R.id.button_positive);
    }

    /**
     * The refuse and accept texts fill the two buttons; returns this so listeners can be chained
     * on.
     */
    public ConsentDialogView bindTextConsent(ConsentEntry consentEntry) {
        showBasicLayout();
        applyColors(consentEntry);

        titleView.setText(consentEntry.getTitle());
        messageView.setText(toHtml(consentEntry.getMessage()));
        negativeButton.setText(consentEntry.getRefuseButtonText());
        positiveButton.setText(consentEntry.getAcceptButtonText());

        return this;
    }

    /**
     * Without LinkMovementMethod, links in the HTML messages render but do not respond to taps.
     */
    public void enableLinks() {
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        secondaryMessageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A brand color in a form Color.parseColor accepts, such as "#RRGGBB", is used; a null color,
     * or one in another form, falls back to the accent resource.
     */
    private int resolveColor(ConsentEntry consentEntry) {
        String hex = consentEntry.getBrandColor();
        if (hex != null) {
            try {
                return Color.parseColor(hex);
            } catch (IllegalArgumentException e) {
                // not a color; the accent is used
            }
        }
        return getColor(R.color.cyrifen_accent);
    }

    /**
     * One colour serves as title text colour, link colour in all three text views and the positive
     * button background.
     */
    private void applyColors(ConsentEntry consentEntry) {
        int color = resolveColor(consentEntry);
        titleView.setTextColor(color);
        titleView.setLinkTextColor(color);
        messageView.setLinkTextColor(color);
        secondaryMessageView.setLinkTextColor(color);
        positiveButton.setBackgroundColor(color);
    }

    /**
     * Null text becomes an empty spanned string. From Android N the mode-taking fromHtml is used
     * with legacy mode; older versions use the single-argument form.
     */
    private SpannableString toHtml(String text) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text != null ? text : "", Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(text != null ? text : "");
        }
        return new SpannableString(spanned);
    }

    public ConsentDialogView setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Removes each tag starting exactly with <img src=" up to the next >, so an <img> with another
     * attribute first stays in place; null gives an empty string.
     */
    private String stripImages(String html) {
        if (html == null) return "";
        return html.replaceAll("<img src=\"[^>]*>", "");
    }

    private void setSecondaryMessageVisible(boolean visible) {
        secondaryMessageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Text mode: image and secondary message hidden, negative-button container shown.
     */
    private void showBasicLayout() {
        setImageVisible(false);
        setSecondaryMessageVisible(false);
        setButtonLayout(true);
    }

    /**
     * True shows the negative-button container and hides the other; false does the reverse.
     */
    private void setButtonLayout(boolean showNegativeButton) {
        negativeButtonContainer.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
        noButtonContainer.setVisibility(showNegativeButton ? View.GONE : View.VISIBLE);
    }

    /**
     * The message is rendered with its <img> tags removed. Before Q the src value of the first
     * <img> is decoded as Base64 bytes into a bitmap; from Q a bundled drawable is shown instead.
     * Before Q with no <img>, the image view keeps whatever it showed. Malformed Base64 makes
     * Base64.decode throw, and bytes that are not an image give a null bitmap. The negative button
     * text is left unset, as its container is hidden here.
     */
    public ConsentDialogView bindImageConsent(ConsentEntry consentEntry) {
        showImageLayout();
        applyColors(consentEntry);

        titleView.setText(consentEntry.getPermissionTitle());
        messageView.setText(toHtml(stripImages(consentEntry.getPermissionMessage())));

        if (AndroidVersions.isBeforeQ()) {
            String[] urls = extractImageUrls(consentEntry.getPermissionMessage());
            if (urls.length > 0) {
                byte[] decodedBytes = Base64.decode(urls[0], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setImageResource(R.drawable.android_10_permission_dialog);
        }

        positiveButton.setText(consentEntry.getPermissionAcceptButtonText());
        return this;
    }

    private void setImageVisible(boolean visible) {
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showImageLayout() {
        setImageVisible(true);
        setSecondaryMessageVisible(false);
        setButtonLayout(false);
    }

    public ConsentDialogView setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Collects the src value of each <img src="..."> in order, so '<img src="abc" alt="x">' gives
     * ["abc"]; only a double-quoted src written as the first attribute matches, and null gives an
     * empty array.
     */
    private String[] extractImageUrls(String htmlText) {
        if (htmlText == null) return new String[0];

        Pattern pattern = Pattern.compile("<img src=\"([^\"]+)\"[^>]*>");
        Matcher matcher = pattern.matcher(htmlText);
        List<String> result = new ArrayList<>();

        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result.toArray(new String[0]);
    }
}
