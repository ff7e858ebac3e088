/*
 * Shows the home screen, which has six topic cards plus rate and share cards, and sends a topic
 * tap to QuestionActivity. Tapping a topic card stores that card in selectedCard, and onCardChosen
 * then either shows the interstitial ad or calls openCollection at once; when an ad is shown, its
 * close callback set in onCreate calls openCollection. openCollection reads selectedCard to fill
 * the TITLE and COLLECTION extras and starts the question screen only when ConnectionDetector
 * reports a connection. The interstitial is requested in onStart, so a new ad is asked for each
 * time the screen becomes visible again. Back opens an exit dialog instead of leaving directly.
 */
package com.lorvirix.englishmcqs.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.util.network.connection.ConnectionDetector;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorvirix.englishmcqs.R;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * selectedCard is state shared by onClick and openCollection. It holds the last topic card
     * tapped and stays null until one is, which is why only topic taps go on to onCardChosen.
     */
    CardView fillBlanksCard, identifyErrorCard, synonymsCard, antonymsCard, prepositionsCard,
            chooseAnswersCard, rateCard, shareCard, selectedCard;

    //Admob Components
    private InterstitialAd interstitialAd;

    /**
     * Builds the launch intent from selectedCard, so it must only run after onClick has set that
     * field. COLLECTION is the Firestore collection that QuestionActivity queries, and TITLE
     * becomes its action bar title; for example, tapping the synonyms card sends COLLECTION
     * "synonyms".
     */
    private void openCollection() {
        Intent questionIntent = new Intent(HomeActivity.this, QuestionActivity.class);
        switch (selectedCard.getId()) {
            case R.id.card_fill_in_the_blanks:
                questionIntent.putExtra("TITLE", "Fill In The Blanks");
                questionIntent.putExtra("COLLECTION", "fill_in_the_blanks");
                break;
            case R.id.card_identify_error:
                questionIntent.putExtra("TITLE", "Identify The Error");
                questionIntent.putExtra("COLLECTION", "identify_error");
                break;
            case R.id.card_synonyms:
                questionIntent.putExtra("TITLE", "Synonyms");
                questionIntent.putExtra("COLLECTION", "synonyms");
                break;
            case R.id.card_antonyms:
                questionIntent.putExtra("TITLE", "Antonyms");
                questionIntent.putExtra("COLLECTION", "antonyms");
                break;
            case R.id.card_prepositions:
                questionIntent.putExtra("TITLE", "Prepositions");
                questionIntent.putExtra("COLLECTION", "prepositions");
                break;
            case R.id.card_choose_correct_answers:
                questionIntent.putExtra("TITLE", "Choose Correct Answer");
                questionIntent.putExtra("COLLECTION", "choose_correct_answer");
                break;
        }
        // The connectivity check runs after the intent is built, and only after the ad closes when
        // one was shown. Without a connection the question screen, which loads its questions from
        // Firestore, is not started and a toast is shown instead.
        ConnectionDetector cd = ConnectionDetector.getInstance(getApplicationContext());
        if (cd.isConnected()) {
            startActivity(questionIntent);
        } else {
            Toast.makeText(HomeActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When an interstitial is ready it is shown, and the collection opens later from the
     * onAdClosed listener set in onCreate. Otherwise the collection opens at once, so an ad that
     * has not loaded does not hold up navigation.
     */
    private void onCardChosen() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openCollection();
        }
    }

    /**
     * Exit confirmation reached from onBackPressed: Yes finishes the activity, No only dismisses
     * the dialog, and Rate Us opens the store listing.
     */
    private void showExitDialog() {
        AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
        exitDialogBuilder.setTitle("English MCQs");
        exitDialogBuilder.setMessage("Are you sure to exit ?");
        exitDialogBuilder.setIcon(R.drawable.ic_launcher_new);
        exitDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        exitDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        exitDialogBuilder.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tries the market: scheme first, which needs an installed app that can handle it.
                // ActivityNotFoundException means no such app exists, so the same listing is
                // opened as a web URL instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        exitDialogBuilder.show();
    }

    /**
     * Replaces the default back behaviour, so the activity finishes only through the dialog's Yes
     * button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Topic cards only record the selection and reach onCardChosen after the switch. Rate,
        // share and any other view return early, so they trigger neither the ad nor the question
        // screen.
        switch (view.getId()) {
            case R.id.card_fill_in_the_blanks:
                selectedCard = fillBlanksCard;
                break;
            case R.id.card_identify_error:
                selectedCard = identifyErrorCard;
                break;
            case R.id.card_synonyms:
                selectedCard = synonymsCard;
                break;
            case R.id.card_antonyms:
                selectedCard = antonymsCard;
                break;
            case R.id.card_prepositions:
                selectedCard = prepositionsCard;
                break;
            case R.id.card_choose_correct_answers:
                selectedCard = chooseAnswersCard;
                break;
            case R.id.card_rate:
                // Rating only goes ahead with a connection, and then uses the same market-then-web
                // fallback as the exit dialog.
                ConnectionDetector cd = ConnectionDetector.getInstance(getApplicationContext());
                if (cd.isConnected()) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);

                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.card_share:
                // Sends a plain-text invitation whose store link is built from this app's package
                // name. It goes through a chooser so the user picks the target app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String body = "English MCQs for ETEA and NTS\n\nInstall the App Now\nhttp://play.google.com/store/apps" +
                        "/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "English MCQs for ETEA and NTS\n\n");
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
                return;
            default:
                return;
        }
        onCardChosen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //Initializing Admob SDK
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Loading Interstitial Ad
        interstitialAd = new InterstitialAd(HomeActivity.this);
        // The ad unit ID comes from a string resource. The ad itself is not requested here but in
        // onStart, which runs after onCreate.
        interstitialAd.setAdUnitId(getResources().getString(R.string.home_interstitial));

        //Opens the chosen collection once the interstitial ad is closed
        interstitialAd.setAdListener(new AdListener() {
            // This listener completes the ad path of onCardChosen, because closing the ad opens
            // the chosen collection. It is set once and applies to every ad this instance shows.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openCollection();
            }
        });

        fillBlanksCard = findViewById(R.id.card_fill_in_the_blanks);
        identifyErrorCard = findViewById(R.id.card_identify_error);
        synonymsCard = findViewById(R.id.card_synonyms);
        antonymsCard = findViewById(R.id.card_antonyms);
        prepositionsCard = findViewById(R.id.card_prepositions);
        chooseAnswersCard = findViewById(R.id.card_choose_correct_answers);
        rateCard = findViewById(R.id.card_rate);
        shareCard = findViewById(R.id.card_share);

        // All eight cards use this activity as their click listener, and onClick tells them apart
        // by view id.
        fillBlanksCard.setOnClickListener(this);
        identifyErrorCard.setOnClickListener(this);
        synonymsCard.setOnClickListener(this);
        antonymsCard.setOnClickListener(this);
        prepositionsCard.setOnClickListener(this);
        chooseAnswersCard.setOnClickListener(this);
        rateCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu, menu);
        return true;
    }

    /**
     * Any menu item opens the published document, because the item id is not checked. Exceptions
     * from startActivity are only printed, and the method always reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConnectionDetector cd = ConnectionDetector.getInstance(getApplicationContext());
        if (cd.isConnected()) {
            try {
                Intent docIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "https://docs.google.com/document/d/e/YOUR_DOCUMENT_ID/pub"
                        ));
                startActivity(docIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(HomeActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Requesting the interstitial here rather than once in onCreate means a new ad is loaded each
     * time the activity comes back to the foreground, for example after an ad was shown on an
     * earlier visit.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
