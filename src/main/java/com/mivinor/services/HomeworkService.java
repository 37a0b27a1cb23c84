package com.mivinor.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mivinor.MivinorApplication;
import com.mivinor.enums.HomeworkType;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.homework.HomeworkNotificationData;
import com.mivinor.models.CompletedHomeworkResponse;
import com.mivinor.models.Homework;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Performs various operations related to homework;
 * everything is done on separate threads
 */
@Singleton
public class HomeworkService {
    /**
     * Day windows for past homework, public for callers. They are not read within this class.
     */
    public static final int daysOfPastPhqHomework = 7;

    public static final int daysOfPastNonPhqHomework = 3;

    @Inject
    HomeworkService(){

    }

    /**
     * Reads details of homework from backend using hash_id and auth_code in homework notification,
     * retural homework containing details information
     *
     * @param homeworkNotificationData data associated with homework in homework notification
     * @return Single that emits homework if homework was successfully fetched, emits error otherwise
     */
    public Single<Homework> getHomeworkFromNotificationData(HomeworkNotificationData homeworkNotificationData) {
        String homeworkHash = homeworkNotificationData.getHashId();
        String authCode = homeworkNotificationData.getAuthCode();

        // A missing hash id fails before any request is made.
        if (homeworkNotificationData == null || homeworkHash == null) {
            return Single.error(new Exception());
        }

        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        // The cookie may be null when nothing is stored. It is passed to the request unchanged.
        String cookie = securedPreferenceStore.getString("cookie", null);

        return RestService.getRetrofit().create(HomeworkApi.class).getHomework(cookie, homeworkHash, authCode)
                .flatMap(response -> {
                    // A non-2xx response leaves the body null, so it ends up as an error.
                    if(response.body() != null) {
                        return Single.just(response.body());
                    }

                    return Single.error(new Exception());
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Gets completed homeworks, returns list of completed homeworks if successfull, emits error otherwise;
     * Error is treated by default in calling method as if no homeworks
     *
     * @param numberOfDays date to look for homework
     * @return Single that emits list of completed homeworks if successfull, emits error otherwise
     */
    public Single<List<Homework>> getCompletedHomeworks(Integer numberOfDays) {
        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        String cookie = securedPreferenceStore.getString("cookie", null);

        Long dateStart = null;
        // With a null numberOfDays, no start_date is sent and the server decides the range.
        if(numberOfDays != null) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);
            calendarStart.set(Calendar.MILLISECOND, 0);

            dateStart = calendarStart.getTimeInMillis();

            //start at the hour
            calendarStart.set(Calendar.HOUR, numberOfDays * 24 * -1); //multiply by -24 to go back numberOfDays days
            dateStart = calendarStart.getTimeInMillis();
        }

        return RestService.getRetrofit().create(HomeworkApi.class).getHomeworks(cookie, true, dateStart, System.currentTimeMillis())
                .flatMap(response -> {
                    List<Homework> homeworks = response.body();
                    // An empty or missing list is an error, which callers treat as no homework.
                    if(homeworks == null || homeworks.size() == 0) {
                        return Single.error(new Exception());
                    }

                    // Removes items the app cannot display: those with no type, questionnaires
                    // with no phq_type, and worksheets with no worksheet_type. Removal goes
                    // through the iterator so the list can change during the loop.
                    Iterator iterator = homeworks.iterator();
                    while (iterator.hasNext()) {
                        Homework homework = (Homework) iterator.next();
                        if (homework.getHomework_type() == null) {
                            iterator.remove();
                        } else if (homework.getHomework_type() == HomeworkType.QUESTIONNAIRE && homework.getPhq_type() == null) {
                            iterator.remove();
                        } else if (homework.getHomework_type() == HomeworkType.WORKSHEET && homework.getWorksheet_type() == null) {
                            iterator.remove();
                        }
                    }

                    // Also errors when filtering removed every item.
                    if (response.isSuccessful() && homeworks.size() > 0) {
                        return Single.just(homeworks);

                    } else {
                        return Single.error(new Exception());
                    }

                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> getHomeworkFile(String fileHashId) {
        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        String cookie = securedPreferenceStore.getString("cookie", null);

        return RestService.getRetrofit(true).create(HomeworkApi.class).getHomeworkFile(cookie, fileHashId)
                .flatMap(response -> {
                    if(response.isSuccessful()) {
                        // Emits the URL of the final network request, for example after redirects.
                        // It does not emit the file contents.
                        return Single.just(response.raw().networkResponse().request().url().toString());
                    }

                    return Single.error(new Exception());

                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks homework as complete by sending request to backend
     *
     * @param homework homework to mark complete
     * @return Single that emits completed homework response if method request is successful, emits error otherwise
     */
    public Single<CompletedHomeworkResponse> markHomeworkComplete(Homework homework, HomeworkManager homeworkManager) {
        if(homework == null) {
            return Single.error(new Exception());
        }

        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        String finalCookie = securedPreferenceStore.getString("cookie", null);

        //prepare HashMap
        HashMap<String, Object> tempHashMap = new HashMap<>();
        tempHashMap.put("completed", true);
        // Added after "completed", so a "completed" key in the parameters overrides it.
        tempHashMap.putAll(homework.getParameters());

        //cache these to use within anonymous class
        final Homework finalHomework = homework;
        final HashMap<String, Object> finalJson = tempHashMap;

        // The instance id result is not used. Both listeners send the same request, so completion
        // never depends on the lookup succeeding. Each subscription repeats the lookup and the
        // request.
        return new Single<CompletedHomeworkResponse>() {
            @Override
            protected void subscribeActual(SingleObserver<? super CompletedHomeworkResponse> observer) {
                final CompositeDisposable disposables = new CompositeDisposable();
                observer.onSubscribe(disposables);
                // request is sent once the instance id lookup finishes, whether it succeeds or fails
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
                    disposables.add(markHomeworkComplete(finalCookie, finalHomework, finalJson, homeworkManager).subscribe(observer::onSuccess, observer::onError));

                }).addOnFailureListener(e -> {
                    disposables.add(markHomeworkComplete(finalCookie, finalHomework, finalJson, homeworkManager).subscribe(observer::onSuccess, observer::onError));
                });
            }
        };
    }

    private Single<CompletedHomeworkResponse> markHomeworkComplete(String cookie, Homework homework, HashMap<String, Object> params, HomeworkManager homeworkManager) {
        return RestService.getRetrofit().create(HomeworkApi.class).markHomeworkComplete(cookie, homework.getHash_id(), params)
                .flatMap(response -> {
                    if (response.isSuccessful()) {
                        //remove badge from app icon
                        ShortcutBadger.applyCount(MivinorApplication.getAppContext(), 0);

                        if (response.body() != null) {
                            CompletedHomeworkResponse completedHomeworkResponse = response.body();
                            // The event id is null when the response has no homework flow.
                            String eventId = completedHomeworkResponse.getHomeworkFlow() != null ? completedHomeworkResponse.getHomeworkFlow().getHash_id() : null;
                            homeworkManager.sendFirebaseEventForHwCompletion(homework, eventId);
                            return Single.just(completedHomeworkResponse);
                        }
                    }

                    // Reached on a non-2xx response and on a 2xx response with no body.
                    return Single.error(new Exception());

                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates passed in homework by sending request to backend
     *
     * @param homework homework to create
     * @return Single that emits a homework if method request is successful, emits error otherwise
     */
    public Single<Homework> createHomework(Homework homework) {
        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        String cookie = securedPreferenceStore.getString("cookie", null);

        return RestService.getRetrofit().create(HomeworkApi.class).createHomework(cookie, homework)
                .flatMap(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        return Single.just(response.body());

                    } else {
                        return Single.error(new Exception());
                    }

                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
