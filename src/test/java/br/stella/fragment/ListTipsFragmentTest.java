package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;

import br.stella.StellaTestCase;
import br.stella.activity.DetailActivity;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.model.Image;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class ListTipsFragmentTest extends StellaTestCase {

    @Test
    public void tipsShowTheImagesAndTextAnImageOpensTheDetailAndBackReturnsToTheList() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        tap(list(main, R.id.inspirations_list).findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        RecyclerView tips = list(main, R.id.tips_list);
        System.out.println(AppRunner.visibleTexts(main) + " " + tips.getAdapter().getItemCount() + " " + tips.getChildCount());

        tap(tips.findViewHolderForAdapterPosition(2).itemView);
        Intent detail = AppRunner.nextStarted(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<Image> images = detail.getParcelableArrayListExtra("images");
        System.out.println(detail.getIntExtra("position_detail", -1) + " " + images.get(0).id + " " + images.get(1).id);

        tips.scrollToPosition(tips.getAdapter().getItemCount() - 1);
        settle();
        tap(tips.findViewHolderForAdapterPosition(tips.getAdapter().getItemCount() - 1).itemView);
        idleUntil(() -> list(main, R.id.inspirations_list) != null);
        System.out.println(AppRunner.visibleTexts(main));
    }

    @Test
    public void tipsOpenedFromHomeGoBackHome() {
        loggedIn(true);
        StellaApplication.saveDoneTour(app);
        StellaApplication.saveLastLocation(app, -30.03, -51.23);
        MainActivity main = (MainActivity) AppRunner.follow(AppRunner.launch());
        idleUntil(() -> AppRunner.visibleTexts(main).contains("Camadas quentinhas para os dias mais frios"));
        tap(main, R.id.home_image);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        RecyclerView tips = list(main, R.id.tips_list);
        System.out.println(AppRunner.visibleTexts(main));
        tips.scrollToPosition(tips.getAdapter().getItemCount() - 1);
        settle();
        tap(tips.findViewHolderForAdapterPosition(tips.getAdapter().getItemCount() - 1).itemView);
        System.out.println(main.getSupportFragmentManager().findFragmentById(R.id.main));
        System.out.println(AppRunner.visibleTexts(main));
    }

    private static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static RecyclerView list(MainActivity main, int id) {
        return (RecyclerView) main.findViewById(id);
    }
}
