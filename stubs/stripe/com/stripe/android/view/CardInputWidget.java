// Stand-in for the Stripe SDK (a billing service), used because the real service can't be reached here.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * A row of three fields in which a person types a card: number, expiry (MM/YY) and CVC, in
 * this order as the widget's children 0, 1 and 2. The getters give null unless what was typed
 * is a valid card.
 */
public class CardInputWidget extends LinearLayout {

    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        numberField = addField(context, "Card number", 19, 3f);
        expiryField = addField(context, "MM/YY", 5, 1.5f);
        cvcField = addField(context, "CVC", 4, 1f);
    }

    private EditText addField(Context context, String hint, int maxLength, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /** This widget has no postal-code field; the setting is accepted and changes nothing. */
    public void setPostalCodeEnabled(boolean enabled) {
    }

    /** The card typed in, or null when it is not a valid card. */
    public Card getCard() {
        String number = numberField.getText().toString().replaceAll("[\\s-]", "");
        String expiry = expiryField.getText().toString().trim();
        String cvc = cvcField.getText().toString().trim();
        if (!expiry.matches("\\d{2}/?\\d{2}")) {
            return null;
        }
        String digits = expiry.replace("/", "");
        Card card = new Card(number, Integer.valueOf(digits.substring(0, 2)),
                2000 + Integer.parseInt(digits.substring(2)), cvc);
        return card.validateCard() ? card : null;
    }

    /** What a payment method is made from, or null when the card typed in is not valid. */
    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        Card card = getCard();
        return card == null ? null : new PaymentMethodCreateParams(card);
    }
}
