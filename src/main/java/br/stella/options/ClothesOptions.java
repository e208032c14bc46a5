/*
 * Runs a multi-select of twelve clothing items on an activity screen, where tapping an item image
 * toggles its check-mark image and adds or removes the item's key in an ordered list. The
 * constructor looks up every view once from the activity and then registers this object as the
 * click listener on the twelve item images. Each toggle flows from onClick through updateView to
 * changeState, which updates the list and sends an analytics event labelled with the comma-joined
 * selection from getUsedClothes. The layout must already hold all these ids when the object is
 * built, because the lookup is not repeated.
 */
package br.stella.options;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import br.stella.stella.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class ClothesOptions implements View.OnClickListener {

    /**
     * Root used to look up every image by id; it is read only while buildView runs.
     */
    private FragmentActivity fragmentActivity;
    private Tracker tracker;
    /**
     * Keys of the checked items in the order they were picked, kept in step with the check marks'
     * visibility by changeState.
     */
    private ArrayList<String> selectClothes;

    /**
     * Item images that receive the clicks; each one has a check mark paired with it in the next
     * group.
     */
    private ImageView imageViewShirt,
            imageViewSleeveShirt,
            imageViewPants,
            imageViewDress,
            imageViewBermuda,
            imageViewShort,
            imageViewSkirt,
            imageViewTankTop,
            imageViewTShirt,
            imageViewTop,
            imageViewJacket,
            imageViewSweatshirt;

    /**
     * Check-mark overlays whose visibility is the only record of whether an item is selected.
     */
    private ImageView imageViewCheckShirt,
            imageViewCheckSleeveShirt,
            imageViewCheckPants,
            imageViewCheckDress,
            imageViewCheckBermuda,
            imageViewCheckShort,
            imageViewCheckSkirt,
            imageViewCheckTankTop,
            imageViewCheckTShirt,
            imageViewCheckTop,
            imageViewCheckJacket,
            imageViewCheckSweatshirt;

    public ClothesOptions(FragmentActivity fragmentActivity, Tracker tracker) {
        this.tracker = tracker;
        this.fragmentActivity = fragmentActivity;
        selectClothes = new ArrayList<>();
        // buildView must run first, because setOnClickListener dereferences the fields it fills.
        buildView();
        setOnClickListener();
    }

    @Override
    public void onClick(View view) {
        // Only the view id matters here, so any view whose id is not in updateView's switch is
        // ignored.
        updateView(view.getId());
    }

    /**
     * Maps an item image's id to its check mark and key; for example a tap on clothes_pants
     * toggles imageViewCheckPants with the key "calca".
     */
    private void updateView(int id) {
        switch (id) {
            case R.id.clothes_shirt:
                changeState(imageViewCheckShirt, "camisa");
                break;
            case R.id.clothes_long_sleeve_shirt:
                changeState(imageViewCheckSleeveShirt, "manga_longa");
                break;
            case R.id.clothes_pants:
                changeState(imageViewCheckPants, "calca");
                break;
            case R.id.clothes_dress:
                changeState(imageViewCheckDress, "vestido");
                break;
            case R.id.clothes_bermuda:
                changeState(imageViewCheckBermuda, "bermuda");
                break;
            case R.id.clothes_shorts:
                changeState(imageViewCheckShort, "shorts");
                break;
            case R.id.clothes_skirt:
                changeState(imageViewCheckSkirt, "saia");
                break;
            case R.id.clothes_tank_top:
                changeState(imageViewCheckTankTop, "regata");
                break;
            case R.id.clothes_t_shirt:
                changeState(imageViewCheckTShirt, "camiseta");
                break;
            case R.id.clothes_top:
                changeState(imageViewCheckTop, "top");
                break;
            case R.id.clothes_jacket:
                changeState(imageViewCheckJacket, "jaqueta");
                break;
            case R.id.clothes_sweatshirt:
                changeState(imageViewCheckSweatshirt, "moleton");
                break;
        }
    }

    /**
     * Treats a visible check mark as selected, so a tap hides it and removes the key, while a
     * hidden one is shown and the key appended at the end; ArrayList.remove(Object) drops the
     * first equal entry and does nothing if none is present.
     */
    private void changeState(ImageView imageView, String clothes) {
        String action;
        if (imageView.getVisibility() == View.VISIBLE) {
            selectClothes.remove(clothes);
            imageView.setVisibility(View.INVISIBLE);
            action = "Removeu peça de roupas";
        } else {
            imageView.setVisibility(View.VISIBLE);
            selectClothes.add(clothes);
            action = "Selecionou peça de roupas";
        }

        // Built after the list change, so the label shows the selection as it now stands.
        String arrayClothes = getUsedClothes();

        // With the last item removed the joined label is "", so no event is sent for that tap;
        // action is always set by one of the branches above.
        if (!TextUtils.isEmpty(arrayClothes) && !TextUtils.isEmpty(action)) {
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Avaliador Passo 3")
                .setAction(action)
                .setLabel(arrayClothes)
                .build());
        }
    }

    /**
     * Looks up in the activity's content; a layout lacking one of these ids leaves the field null,
     * and setOnClickListener or changeState then fails on it.
     */
    private void buildView() {
        imageViewShirt = (ImageView) fragmentActivity.findViewById(R.id.clothes_shirt);
        imageViewSleeveShirt = (ImageView) fragmentActivity.findViewById(R.id.clothes_long_sleeve_shirt);
        imageViewPants = (ImageView) fragmentActivity.findViewById(R.id.clothes_pants);
        imageViewDress = (ImageView) fragmentActivity.findViewById(R.id.clothes_dress);
        imageViewBermuda = (ImageView) fragmentActivity.findViewById(R.id.clothes_bermuda);
        imageViewShort = (ImageView) fragmentActivity.findViewById(R.id.clothes_shorts);
        imageViewSkirt = (ImageView) fragmentActivity.findViewById(R.id.clothes_skirt);
        imageViewTankTop = (ImageView) fragmentActivity.findViewById(R.id.clothes_tank_top);
        imageViewTShirt = (ImageView) fragmentActivity.findViewById(R.id.clothes_t_shirt);
        imageViewTop = (ImageView) fragmentActivity.findViewById(R.id.clothes_top);
        imageViewJacket = (ImageView) fragmentActivity.findViewById(R.id.clothes_jacket);
        imageViewSweatshirt = (ImageView) fragmentActivity.findViewById(R.id.clothes_sweatshirt);

        // The check-mark ids carry a check_ prefix and do not all mirror the item ids, for example
        // check_clothes_sleeve_shirt pairs with clothes_long_sleeve_shirt.
        imageViewCheckShirt = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_shirt);
        imageViewCheckSleeveShirt = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_sleeve_shirt);
        imageViewCheckPants = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_pants);
        imageViewCheckDress = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_dress);
        imageViewCheckBermuda = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_bermuda);
        imageViewCheckShort = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_shorts);
        imageViewCheckSkirt = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_skirt);
        imageViewCheckTankTop = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_tank_top);
        imageViewCheckTShirt = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_t_shirt);
        imageViewCheckTop = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_top);
        imageViewCheckJacket = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_jacket);
        imageViewCheckSweatshirt = (ImageView) fragmentActivity.findViewById(R.id.check_clothes_sweatshirt);
    }

    /**
     * Only item images get the listener; taps on the check marks themselves do not reach this
     * class.
     */
    private void setOnClickListener() {
        imageViewShirt.setOnClickListener(this);
        imageViewSleeveShirt.setOnClickListener(this);
        imageViewPants.setOnClickListener(this);
        imageViewDress.setOnClickListener(this);
        imageViewBermuda.setOnClickListener(this);
        imageViewShort.setOnClickListener(this);
        imageViewSkirt.setOnClickListener(this);
        imageViewTankTop.setOnClickListener(this);
        imageViewTShirt.setOnClickListener(this);
        imageViewTop.setOnClickListener(this);
        imageViewJacket.setOnClickListener(this);
        imageViewSweatshirt.setOnClickListener(this);
    }

    /**
     * Joins the keys with commas by putting a comma before each key and then dropping the first
     * character; for ["calca", "saia"] the builder holds ",calca,saia" and the result is
     * "calca,saia".
     */
    public String getUsedClothes(){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < selectClothes.size(); i++) {
            stringBuilder.append(',');
            stringBuilder.append(selectClothes.get(i));
        }

        // An empty list gives an empty builder, so "" is returned instead of calling substring on
        // it.
        return stringBuilder.length() > 0 ? stringBuilder.toString().substring(1) : "";
    }
}
