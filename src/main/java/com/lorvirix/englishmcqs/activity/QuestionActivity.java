/*
 * Shows one multiple-choice question at a time from the Firestore collection named in the
 * launching intent. onCreate reads TITLE and COLLECTION, connects all views to onClick and starts
 * loadQuestions; its asynchronous callback fills questions and questionCount and shows the first
 * item. Until that callback succeeds, questions is null and questionCount is 0, so every handler
 * that reads the list checks the count or currentIndex first. currentIndex is the shared cursor
 * moved by Previous, Next and the go-to dialog, and each of them redraws through showQuestion. A
 * banner ad is requested on every start, and an interstitial is shown on each tenth question
 * reached with Next when one is ready.
 */
package com.lorvirix.englishmcqs.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorvirix.englishmcqs.R;
import com.lorvirix.englishmcqs.model.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends AppCompatActivity implements View.OnClickListener {

    //Firebase variables
    FirebaseFirestore firestore;
    /**
     * Null until the first successful load, and replaced by a new list on each successful load.
     */
    List<Question> questions;
    /**
     * Size of questions, kept at 0 while nothing is loaded. The checks in onClick, checkAnswer and
     * the go-to dialog use this count instead of testing questions for null.
     */
    int questionCount = 0;
    /**
     * Zero-based index of the question on screen. It stays within 0 to questionCount - 1 whenever
     * questionCount is positive.
     */
    int currentIndex = 0;
    String collection, title;

    //UI components
    TextView questionText;
    RadioButton optionARadio, optionBRadio, optionCRadio, optionDRadio;
    Button previousButton, nextButton, shareButton, numberButton, goToButton;

    //AdMob components
    private InterstitialAd interstitialAd;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Compares the tapped option's text with the stored answer using exact string equality, so an
     * answer counts as correct only if it matches its option text character for character. Returns
     * early while no questions are loaded, because questions is still null then.
     */
    private void checkAnswer(String selAns) {
        if (questionCount == 0) {
            return;
        }
        Toast t;
        if (questions.get(currentIndex).getAnswer().equals(selAns)) {
            t = e.a.a.e_2.d(QuestionActivity.this, "Correct");
        } else {
            t = e.a.a.e_2.b(QuestionActivity.this, "Wrong");
        }
        // Places the toast at the top of the screen with a 224-pixel vertical offset; it is then
        // cancelled half a second after showing.
        t.setGravity(Gravity.TOP, 0, 224);
        t.show();
        cancelToastLater(t);
    }

    /**
     * Cancels the toast 500 ms after it is shown, which is shorter than Toast.LENGTH_SHORT. The
     * Handler is created on the calling thread, which is the UI thread here, so the cancel also
     * runs there.
     */
    private void cancelToastLater(final Toast toast) {
        Handler cancelHandler = new Handler();
        cancelHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 500);
    }

    /**
     * Redraws every view for question i and unchecks all four radio buttons, so no earlier
     * selection carries over. Callers pass currentIndex and must keep it in range, because get
     * throws for an index outside the list.
     */
    private void showQuestion(int i) {
        Question q = questions.get(i);
        questionText.setText(q.getQuestion());
        optionARadio.setText(q.getOptA());
        optionBRadio.setText(q.getOptB());
        optionCRadio.setText(q.getOptC());
        optionDRadio.setText(q.getOptD());
        // currentIndex + 1 is added before the string is joined, so index 2 out of 20 questions
        // shows "3 of 20".
        numberButton.setText(currentIndex + 1 + " of " + questionCount);
        optionARadio.setChecked(false);
        optionBRadio.setChecked(false);
        optionCRadio.setChecked(false);
        optionDRadio.setChecked(false);
    }

    /**
     * Fetches every document of the collection once and maps each one onto Question with toObject.
     * The progress dialog is dismissed in the callback on both success and failure. On failure
     * only a log line is written, so questions and questionCount keep their earlier values. An
     * empty collection leaves the screen with no question shown.
     */
    private void loadQuestions() {
        final ProgressDialog pd = new ProgressDialog(QuestionActivity.this);
        pd.setMessage("Loading...");
        pd.setIndeterminate(true);
        pd.show();

        firestore.collection(collection)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        pd.dismiss();
                        if (task.isSuccessful()) {
                            questions = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Question question = document.toObject(Question.class);
                                questions.add(question);
                            }
                            questionCount = questions.size();
                            if (questionCount > 0) {
                                // Each successful load starts again at the first question.
                                currentIndex = 0;
                                showQuestion(currentIndex);
                            }
                        } else {
                            Log.d("ERR", "Error getting document " + task.getException());
                        }
                    }
                });
    }

    /**
     * Asks for a one-based question number and jumps to it. Empty input gets its own message. Text
     * that parseInt rejects, such as a value beyond int range, becomes 0, which maps to index -1
     * and gets the not-available message. For example, 5 with 20 questions loaded gives index 4
     * and shows question 5, while 25 is rejected.
     */
    private void showGoToDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.custom_dialog_goto, null);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through OK or CANCEL.
        builder.setCancelable(false);
        final EditText input = view.findViewById(R.id.edQuestionNumber);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strQuestionNumber = input.getText().toString();
                if (strQuestionNumber.isEmpty()) {
                    Toast.makeText(QuestionActivity.this, "Question Number not provided", Toast.LENGTH_SHORT).show();
                } else {
                    int questionNumber;
                    try {
                        questionNumber = Integer.parseInt(strQuestionNumber);
                    } catch (NumberFormatException e) {
                        questionNumber = 0;
                    }
                    int questionIndex = questionNumber - 1;
                    if (questionIndex >= 0 && questionIndex < questionCount) {
                        currentIndex = questionIndex;
                        showQuestion(currentIndex);
                    } else {
                        Toast.makeText(QuestionActivity.this, "Question number "
                                + strQuestionNumber + " not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setNegativeButton("CANCEL", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Loads the next interstitial ad
    private void loadInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rdbA:
                checkAnswer(optionARadio.getText().toString());
                optionARadio.setChecked(true);
                break;
            case R.id.rdbB:
                checkAnswer(optionBRadio.getText().toString());
                break;
            case R.id.rdbC:
                checkAnswer(optionCRadio.getText().toString());
                break;
            case R.id.rdbD:
                checkAnswer(optionDRadio.getText().toString());
                break;
            // At index 0, including before any load, Previous only shows a toast, so currentIndex
            // never goes negative.
            case R.id.btnPrevious:
                if (currentIndex != 0) {
                    currentIndex -= 1;
                    showQuestion(currentIndex);
                } else {
                    Toast.makeText(QuestionActivity.this, "this is the first question", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnNext:
                // At the last index, or with no questions, Next only shows a toast and does not advance.
                if (currentIndex >= questionCount - 1) {
                    Toast.makeText(QuestionActivity.this, "This is the last question", Toast.LENGTH_SHORT).show();
                } else {
                    currentIndex += 1;
                    showQuestion(currentIndex);
                    // True after moving to the 10th, 20th, 30th question and so on, counted from
                    // one; for example, moving to index 9 gives (9 + 1) % 10 == 0. If no ad is
                    // ready, that question passes without one.
                    if ((currentIndex + 1) % 10 == 0 && currentIndex != 0) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // The listener is attached after show, and it requests the next
                            // interstitial once this one closes, because onCreate loads only the
                            // first.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitialAd();
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.btnShare:
                // Sharing needs a loaded question; with none it does nothing.
                if (questionCount == 0) {
                    break;
                }
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "English MCQs");
                Question q = questions.get(currentIndex);
                String question = q.getQuestion();
                String optA = q.getOptA();
                String optB = q.getOptB();
                String optC = q.getOptC();
                String optD = q.getOptD();
                String answer = q.getAnswer();
                // The body includes the answer, so the shared text contains both the question and
                // its solution.
                String body = title + "\n\nQuestion: " + question + "\n\nA - " + optA + "\nB - " + optB
                        + "\nC - " + optC + "\nD - " + optD + "\n\nAnswer: " + answer;
                share.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(share, "Share via"));
                break;
            case R.id.btnGoTo:
                showGoToDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        //Initialising AdMob
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Loading Interstitial Ad
        interstitialAd = new InterstitialAd(QuestionActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.question_interstitial));
        // The first interstitial is requested here; later ones are requested only through the
        // close listener set in onClick.
        loadInterstitialAd();

        //Initialising UI components
        questionText = findViewById(R.id.tvQuestion);
        optionARadio = findViewById(R.id.rdbA);
        optionBRadio = findViewById(R.id.rdbB);
        optionCRadio = findViewById(R.id.rdbC);
        optionDRadio = findViewById(R.id.rdbD);
        adView = findViewById(R.id.adView);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        shareButton = findViewById(R.id.btnShare);
        numberButton = findViewById(R.id.btnNumber);
        goToButton = findViewById(R.id.btnGoTo);

        optionARadio.setOnClickListener(this);
        optionBRadio.setOnClickListener(this);
        optionCRadio.setOnClickListener(this);
        optionDRadio.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        goToButton.setOnClickListener(this);

        //Getting data from previous activity
        title = getIntent().getExtras().getString("TITLE");
        getSupportActionBar().setTitle(title);
        // Both extras are set by HomeActivity.openCollection. getExtras() returns null when the
        // launching intent has no extras, so this screen must be started with them.
        collection = getIntent().getExtras().getString("COLLECTION");

        //Initalising firebase
        firestore = FirebaseFirestore.getInstance();
        // Must run after collection is read and firestore is set, because the query uses both.
        loadQuestions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The banner is reloaded each time the activity starts, and the request is kept in the
        // adRequest field.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
