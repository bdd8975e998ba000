/*
 * Sends every request the app makes to its backend server and reports each outcome to registered
 * observers instead of returning it. A public method builds a Request, usually through a
 * getRequest overload that adds a millisecond timestamp, the device id and a signature computed
 * from that same timestamp. It serializes its value object with the shared Gson instance into a
 * json parameter, attaches a callback and executes the request. Every callback ends in
 * notifyHandleResponseSuccess or notifyHandleResponseFailed, which wrap the result in a
 * ResponseEntity tagged with a RequestAction and publish it through java.util.Observable, so
 * callers must be registered as observers before the call and must filter by action. Multipart
 * uploads take one of two paths: signing fields in the query string with a FileUploadCallback, or
 * signing fields as form fields through the AsyncHttpClient.
 */
package com.seldevo.yicheng.biz;

import android.content.Context;
import android.text.TextUtils;

import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.entity.ResponseEntity;
import com.seldevo.yicheng.biz.entity.SingleObjectJsonVo;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CarouselAdvertisingVo;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.biz.entity.vo.CollectionVo;
import com.seldevo.yicheng.biz.entity.vo.ContactsVo;
import com.seldevo.yicheng.biz.entity.vo.CorrectVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.biz.entity.vo.FeedbackVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.biz.entity.vo.ReplyVo;
import com.seldevo.yicheng.biz.entity.vo.ValidateVo;
import com.seldevo.yicheng.interfaces.IHttpService;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.NetWorkConnectionUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.utils.SignatureFactory;
import com.android.callback.AppException;
import com.android.callback.AppException.ExceptionStatu;
import com.android.callback.FileUploadCallback;
import com.android.callback.StringCallback;
import com.android.net.FileEntity;
import com.android.net.Request;
import com.android.net.Request.RequestMethod;
import com.android.net.Request.RequestTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.StringMap;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance hands out a single shared instance. Because it extends Observable, every registered
 * observer receives every response from every method, whichever screen started the request, and
 * must check the RequestAction in the ResponseEntity to pick its own.
 */
public class HttpService extends Observable implements IHttpService {

	/**
	 * Created by the first getInstance call and reused for every later call in the process.
	 */
	private static HttpService mHttpService = null;

	/**
	 * Context from the first getInstance call. It is passed to each
	 * SingleObjectJsonRequestCallBack and SingleListJsonRequestCallBack, and getMerchantList uses
	 * it to check connectivity.
	 */
	private Context context;

	/**
	 * One Gson instance both serializes outgoing value objects into the json parameter and parses
	 * the bodies of upload responses.
	 */
	private Gson gson;

	/**
	 * Only sendMerchantDetail and modifyUserInfo use this client. They post multipart form fields
	 * directly instead of going through Request.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();

	private HttpUtils mHttpUtils = new HttpUtils(20000);

	/**
	 * Private, so instances come only from getInstance.
	 */
	private HttpService(Context context) {
		this.context = context;
		gson = new Gson();
	}

	/**
	 * When an instance already exists it is returned and the context argument is ignored, so the
	 * stored context is always the one from the very first call.
	 */
	public static HttpService getInstance(Context context) {
		if (mHttpService != null) {
			return mHttpService;
		} else {
			mHttpService = new HttpService(context);
			return mHttpService;
		}
	}

	/**
	 * 获取请求参数Request
	 * 
	 * @param url
	 *            请求地址
	 */
	private Request getRequest(String url) {
		// The signing parameters are attached here. timestamp is the current time in milliseconds
		// written as a string, and sign is computed from that same start value, so both come from
		// one clock reading and stay consistent with each other.
		Request request = new Request(url);
		long start = System.currentTimeMillis();
		try {
			request.put("timestamp", "" + start);
			request.put("device_id", YCApplication.Uuid);
			request.put("sign", SignatureFactory.getSignature(start));
		} catch (UnsupportedEncodingException e) {
			// Only the stack trace is printed. The request is still returned with whichever
			// parameters were put before the exception, and the caller goes on to execute it.
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 获取请求参数Request
	 * 
	 * @param url
	 *            请求地址
	 * @param method
	 *            请求方式
	 */
	public Request getRequest(String url, RequestMethod method) {
		// Same timestamp, device_id and sign parameters as the one-argument overload, but with an
		// explicit HTTP method. Most of the POST calls in this class use this form.
		Request request = new Request(url, method);
		long start = System.currentTimeMillis();
		try {
			request.put("timestamp", "" + start);
			request.put("device_id", YCApplication.Uuid);
			request.put("sign", SignatureFactory.getSignature(start));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 获取请求参数Request
	 * 
	 * @param url
	 *            请求地址
	 * @param method
	 *            请求方式
	 * @param tool
	 *            请求工具
	 */
	private Request getRequest(String url, RequestMethod method,
			RequestTool tool) {
		// Same signing parameters again, with the request tool also chosen by the caller.
		Request request = new Request(url, method, tool);
		long start = System.currentTimeMillis();
		try {
			request.put("timestamp", "" + start);
			request.put("device_id", YCApplication.Uuid);
			request.put("sign", SignatureFactory.getSignature(start));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Wraps a failure for one action. The statusCode tells observers where the failure came from:
	 * the exception's own error code for network failures, the server's status for server
	 * failures, or Constans.APPEXCEPTION_CODE for local parse and app errors.
	 */
	private void notifyHandleResponseFailed(RequestAction requestAction,
			String failedCause, int statusCode) {
		ResponseEntity responseEntity = new ResponseEntity(requestAction);
		responseEntity.setResult(false);
		responseEntity.setFailedCause(failedCause);
		responseEntity.setStatusCode(statusCode);
		// Observable.notifyObservers does nothing unless setChanged has been called first, so this
		// call must stay directly before it.
		setChanged();
		// java.util.Observable calls each observer synchronously, on whatever thread is running
		// the network callback that reached this point.
		this.notifyObservers(responseEntity);
	}

	/**
	 * The payload type depends on the caller: a StringMap for logins and details, a List for most
	 * list calls, a JSONArray for getMerchantList, or the raw response string for the query-string
	 * uploads.
	 */
	private void notifyHandleResponseSuccess(RequestAction requestAction,
			Object resultContent) {
		ResponseEntity responseEntity = new ResponseEntity(requestAction);
		responseEntity.setResult(true);
		responseEntity.setResultContent(resultContent);
		setChanged();
		this.notifyObservers(responseEntity);
	}

	/**
	 * Posts the serialized MobileUserVo as the json parameter. The callback's type argument,
	 * StringMap<String>, is the type handed to onResponseSuccess. Each of the three failure hooks
	 * feeds a different kind of status code into notifyHandleResponseFailed.
	 */
	@Override
	public void doLogin(MobileUserVo entity) {
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/userLogin.action";
		Request request = getRequest(url, RequestMethod.POST);
		// Gson leaves out null fields by default, so only the fields set on entity reach the
		// server.
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {
			@Override
			public void onNetWorkException(AppException exception) {
				// Network failures keep the exception's own error code.
				notifyHandleResponseFailed(RequestAction.doLogin,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				// Server failures pass through the status code and message supplied to the
				// callback.
				notifyHandleResponseFailed(RequestAction.doLogin, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				// App-side failures always report Constans.APPEXCEPTION_CODE, never the
				// exception's own code, so observers can tell them apart from network and server
				// failures.
				notifyHandleResponseFailed(RequestAction.doLogin,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> result) {
				// The map reaches observers unchanged, tagged with RequestAction.doLogin.
				notifyHandleResponseSuccess(RequestAction.doLogin, result);
			}
		});
		// execute only starts the request. The result arrives later through the callback, which is
		// why this method returns nothing.
		request.execute();
	}

	@Override
	public void doLogout(MobileUserVo entity) {

	}

	/**
	 * Same flow as doLogin, posting to the registration endpoint. Results are reported under
	 * RequestAction.doRegister and delivered as a StringMap<String>.
	 */
	@Override
	public void doRegister(MobileUserVo entity) {
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/userRegister.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doRegister,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.doRegister, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doRegister,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> result) {
				notifyHandleResponseSuccess(RequestAction.doRegister, result);
			}
		});
		request.execute();
	}

	@Override
	public void getIndexLogoImage() {
		// Uses the one-argument getRequest, so no method is given and Request's default applies.
		// No json body is sent; only the signing fields go out.
		String url = "http://www.app-server.example/yicity_interface/mobile/index/getIndexLogo.action";
		Request request = getRequest(url);
		request.setCallback(new SingleObjectJsonRequestCallBack<String>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getIndexLogoImage,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getIndexLogoImage,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getIndexLogoImage,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(String result) {
				// A single String result is forwarded as it came from the callback.
				notifyHandleResponseSuccess(RequestAction.getIndexLogoImage,
						result);
			}
		});
		request.execute();
	}

	@Override
	public void getIndexShopType(ClassifyVo entity) {
		// Shares its endpoint with getMerchant2Classify and getMerchant3Classify. Only the
		// RequestAction tag differs, which is how observers know which of the three requests
		// answered.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getClassifys.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleListJsonRequestCallBack<ClassifyVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				// This handler also prints the stack trace before notifying; most other handlers
				// in the class only notify.
				exception.printStackTrace();
				notifyHandleResponseFailed(RequestAction.getIndexShopType,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getIndexShopType, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getIndexShopType,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<ClassifyVo> results) {

				// The parsed List<ClassifyVo> goes to observers without any filtering or copying
				// in this class.
				notifyHandleResponseSuccess(RequestAction.getIndexShopType,
						results);
			}
		});
		request.execute();
	}

	@Override
	public void getIndexCarouselImage() {
		// No json body and no explicit method, as with getIndexLogoImage. The callback is typed
		// for a list of CarouselAdvertisingVo.
		String url = "http://www.app-server.example/yicity_interface/mobile/index/getCarouselAdvertisings.action";
		Request request = getRequest(url);
		request.setCallback(new SingleListJsonRequestCallBack<CarouselAdvertisingVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				exception.printStackTrace();
				notifyHandleResponseFailed(RequestAction.getIndexCarouselImage,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getIndexCarouselImage,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getIndexCarouselImage,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<CarouselAdvertisingVo> results) {
				notifyHandleResponseSuccess(
						RequestAction.getIndexCarouselImage, results);
			}
		});
		request.execute();
	}

	@Override
	public void getMerchant2Classify(ClassifyVo entity) {
		// The URL, method and callback type are identical to getIndexShopType, so whatever makes
		// this request return different classifications must be carried in the serialized entity.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getClassifys.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleListJsonRequestCallBack<ClassifyVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				exception.printStackTrace();
				notifyHandleResponseFailed(RequestAction.getMerchant2Classify,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {

				notifyHandleResponseFailed(RequestAction.getMerchant2Classify,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchant2Classify,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<ClassifyVo> result) {

				// Tagged RequestAction.getMerchant2Classify, so an observer waiting for
				// getIndexShopType ignores it even though the endpoint is the same.
				notifyHandleResponseSuccess(RequestAction.getMerchant2Classify,
						result);
			}
		});
		request.execute();
	}

	@Override
	public void getSmsIDCode(MobileUserVo entity) {
		// Posts the user object and reports the single String result under
		// RequestAction.getSmsIDCode.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/getSMSVerificationCode.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<String>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getSmsIDCode,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getSmsIDCode, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getSmsIDCode,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(String result) {
				notifyHandleResponseSuccess(RequestAction.getSmsIDCode, result);
			}
		});
		request.execute();
	}

	@Override
	public void sendFirstSignature() {
		// Builds the Request directly rather than through getRequest, so no timestamp, device_id
		// or sign parameters are attached. The only signature travels inside the ValidateVo in the
		// json body.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/initAppDD.action";
		Request request = new Request(url, RequestMethod.POST);
		try {
			ValidateVo tempValidateVo = new ValidateVo();
			// The signature is computed from the current time, but that time is not sent alongside
			// it in this request.
			tempValidateVo.setSign(SignatureFactory.getSignature(System
					.currentTimeMillis()));
			request.put("json", gson.toJson(tempValidateVo));
			request.setCallback(new SingleObjectJsonRequestCallBack<String>(
					context) {

				@Override
				public void onNetWorkException(AppException exception) {
					notifyHandleResponseFailed(
							RequestAction.sendFirstSignature,
							exception.getMessage(), exception.getErrorCode());
				}

				@Override
				public void onServerException(int statusCode, String msg) {
					notifyHandleResponseFailed(RequestAction.sendFirstSignature,
							msg, statusCode);
				}

				@Override
				public void onAppException(AppException exception) {
					notifyHandleResponseFailed(RequestAction.sendFirstSignature,
							exception.getMessage(), Constans.APPEXCEPTION_CODE);
				}

				@Override
				public void onResponseSuccess(String result) {
					notifyHandleResponseSuccess(
							RequestAction.sendFirstSignature, result);
				}
			});
			request.execute();
		} catch (UnsupportedEncodingException e) {
			// If the signature cannot be built, the request is never executed and no observer is
			// notified for RequestAction.sendFirstSignature.
			e.printStackTrace();
		}
	}

	/**
	 * 保存发现信息（可附带两张图片）
	 * 
	 * @param discoveryVo
	 *            发现信息对象
	 */
	@Override
	public void sendMerchantInfo(DiscoveryVo discoveryVo) {
		try {
			// The one start value feeds both the timestamp and the sign in the query string below,
			// so the two match.
			long start = System.currentTimeMillis();
			// The signing fields and the JSON go into the query string because the multipart file
			// parts take up the body. Only the JSON part is passed through URLEncoder.encode,
			// whose one-argument form uses the platform default charset.
			String url = "http://www.app-server.example/yicity_interface/mobile/business/saveDiscovery.action"
					+ "?timestamp="
					+ start
					+ "&device_id="
					+ YCApplication.Uuid
					+ "&sign="
					+ SignatureFactory.getSignature(start)
					+ "&json="
					+ URLEncoder.encode(gson.toJson(discoveryVo));
			// The transport is fixed to RequestTool.HTTPURLCONNECTION for this multipart upload.
			Request request = new Request(url, RequestMethod.POST,
					RequestTool.HTTPURLCONNECTION);
			// Holds zero, one or two file parts. Each image path is added only when it is
			// non-empty, so a discovery with no images is sent with an empty list.
			ArrayList<FileEntity> fileEntities = new ArrayList<FileEntity>();
			if (!TextUtils.isEmpty(discoveryVo.getImage_path_one())) {
				// firstFile.upload and secondFile.upload are the part names sent to the server.
				// Both parts use the same multipart content type string.
				FileEntity fileEntityOne = new FileEntity("firstFile.upload",
						"multipart/form-data; charset=utf-8",
						discoveryVo.getImage_path_one());
				fileEntities.add(fileEntityOne);
			}
			if (!TextUtils.isEmpty(discoveryVo.getImage_path_two())) {
				FileEntity fileEntityTwo = new FileEntity("secondFile.upload",
						"multipart/form-data; charset=utf-8",
						discoveryVo.getImage_path_two());
				fileEntities.add(fileEntityTwo);
			}
			request.setCallback(new FileUploadCallback(fileEntities) {
				// Upload progress is ignored.
				@Override
				public void onProgressUpdate(int curPos, int contentLength) {
				}

				@Override
				public void onSuccess(String result) {
					try {
						// Parsed against the raw SingleObjectJsonVo class, so Gson does not
						// enforce the Integer type argument. Only statusCode and message are read
						// here.
						SingleObjectJsonVo<Integer> obj = gson.fromJson(result,
								SingleObjectJsonVo.class);
						// Observers receive the raw response string, not the parsed object. A body
						// whose statusCode equals StatusCode.SUCCESS_CODE is forwarded whole. Any
						// other code becomes a failure carrying the server's message and that
						// code.
						if (obj.getStatusCode() == StatusCode.SUCCESS_CODE) {
							notifyHandleResponseSuccess(
									RequestAction.sendMerchantInfo, result);
						} else {
							notifyHandleResponseFailed(
									RequestAction.sendMerchantInfo,
									obj.getMessage(), obj.getStatusCode());
						}
					} catch (JsonSyntaxException e) {
						// A body that is not valid JSON is reported as an app failure with
						// Constans.APPEXCEPTION_CODE.
						e.printStackTrace();
						notifyHandleResponseFailed(
								RequestAction.sendMerchantInfo,
								e.getMessage(), Constans.APPEXCEPTION_CODE);
					}
				}

				@Override
				public void onFailure(AppException exception) {
					// Transport failures keep the exception's own error code, as with the other
					// network hooks.
					notifyHandleResponseFailed(RequestAction.sendMerchantInfo,
							exception.getMessage(), exception.getErrorCode());
				}
			});
			request.execute();
		} catch (UnsupportedEncodingException e) {
			// If the signature cannot be built, nothing is uploaded and no observer hears about
			// RequestAction.sendMerchantInfo.
			e.printStackTrace();
		}
	}

	// 意见反馈
	@Override
	public void sendFeedBack(FeedbackVo feedback) {
		// Posts the FeedbackVo as json. The success value is delivered as a Double, the callback's
		// type argument, under RequestAction.sendFeedback.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/saveFeedback.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(feedback));
		request.setCallback(new SingleObjectJsonRequestCallBack<Double>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.sendFeedback,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.sendFeedback, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.sendFeedback,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(Double result) {
				notifyHandleResponseSuccess(RequestAction.sendFeedback, result);
			}
		});
		request.execute();
	}

	/**
	 * 获取商家列表
	 */
	@Override
	public void getMerchantList(BusinessVo businessVo, int pageNum,
			int numPerPage) {
		// Unlike the other list calls, this one parses the response itself with org.json through a
		// plain StringCallback, so observers receive a JSONArray rather than a List<BusinessVo>.
		Request request = getRequest(
				"http://www.app-server.example/yicity_interface/mobile/business/getBusinesses.action",
				RequestMethod.POST);
		request.put("json", gson.toJson(businessVo));
		// pageNum and numPerPage are sent as separate request parameters beside the json body, not
		// inside it.
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException exception) {
				exception.printStackTrace();
				// A failure with error code 0 while the device reports no network connection is
				// treated as a network failure. It is reported with the exception's message and
				// code 0, and the return stops the checks below.
				if (!NetWorkConnectionUtil.isNetworkConnected(HttpService.this.context)
						&& exception.getErrorCode() == 0) {
					notifyHandleResponseFailed(RequestAction.getMerchantList,
							exception.getMessage(), exception.getErrorCode());
					return;
				}
				// Otherwise a server-side exception forwards getErrorInfo with its error code.
				// Every remaining case becomes an app failure with Constans.APPEXCEPTION_CODE.
				if (exception.getStatu() == ExceptionStatu.ServerException) {
					notifyHandleResponseFailed(RequestAction.getMerchantList,
							exception.getErrorInfo(), exception.getErrorCode());
				} else {
					notifyHandleResponseFailed(RequestAction.getMerchantList,
							exception.getMessage(), Constans.APPEXCEPTION_CODE);
				}
			}

			@Override
			public void onSuccess(String result) {
				JSONObject jo;
				try {
					// Throws JSONException when the body is not a JSON object, which lands in the
					// catch below.
					jo = new JSONObject(result);
					// getInt also throws when statusCode is missing or not numeric.
					int code = jo.getInt("statusCode");
					switch (code) {
					// Only StatusCode.SUCCESS_CODE counts as success. The objects array is passed
					// on as an org.json JSONArray, without conversion.
					case StatusCode.SUCCESS_CODE:
						notifyHandleResponseSuccess(
								RequestAction.getMerchantList,
								jo.getJSONArray("objects"));
						return;
					default:
						// Any other code reports the server's message field with that same code as
						// the status.
						notifyHandleResponseFailed(
								RequestAction.getMerchantList,
								jo.getString("message"), code);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The failure may come from an unparsable body or from a missing statusCode,
					// objects or message key. All of them are reported with
					// Constans.APPEXCEPTION_CODE.
					notifyHandleResponseFailed(RequestAction.getMerchantList,
							e.getMessage(), Constans.APPEXCEPTION_CODE);
				}
			}
		});
		request.execute();
	}

	@Override
	public void getMerchantListForDispatching(BusinessVo businessVo,
			int pageNum, int numPerPage, String dispatchingFlag) {
		// Same endpoint as getMerchantList, but the response goes through
		// SingleListJsonRequestCallBack, so observers get a List<BusinessVo> under a separate
		// action.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getBusinesses.action";
		Request request = getRequest(url, RequestMethod.POST);
		// The flag is written onto the caller's object before serializing. The object keeps it
		// afterward, so reusing the same BusinessVo for a later request sends the flag again
		// unless it is reset.
		businessVo.setDispatching_flag(dispatchingFlag);
		request.put("json", gson.toJson(businessVo));
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<BusinessVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForDispatching,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForDispatching, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForDispatching,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<BusinessVo> results) {
				notifyHandleResponseSuccess(
						RequestAction.getMerchantListForDispatching, results);
			}
		});
		request.execute();
	}

	/**
	 * 获取优惠商家
	 */
	@Override
	public void getMerchantListForPreferential(BusinessVo businessVo,
			int pageNum, int numPerPage, String preferentialFlag) {
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getBusinesses.action";
		Request request = getRequest(url, RequestMethod.POST);
		// Only the preferential flag is written onto the caller's BusinessVo. Any dispatching flag
		// already on it is sent too.
		businessVo.setPreferential_flag(preferentialFlag);
		request.put("json", gson.toJson(businessVo));
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<BusinessVo>(
				context) {
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForPreferential,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForPreferential, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForPreferential,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<BusinessVo> results) {
				notifyHandleResponseSuccess(
						RequestAction.getMerchantListForPreferential, results);
			}
		});
		request.execute();
	}

	/**
	 * 获取优惠并且配送的商家
	 */
	@Override
	public void getMerchantListForPreAndDis(BusinessVo businessVo, int pageNum,
			int numPerPage, String preferentialFlag, String dispactingFlag) {
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getBusinesses.action";
		Request request = getRequest(url, RequestMethod.POST);
		// Both flags are written onto the caller's object before it is serialized, and both stay
		// set on it after the call.
		businessVo.setPreferential_flag(preferentialFlag);
		businessVo.setDispatching_flag(dispactingFlag);
		request.put("json", gson.toJson(businessVo));
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<BusinessVo>(
				context) {
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForPreAndDis,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForPreAndDis, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getMerchantListForPreAndDis,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<BusinessVo> results) {
				notifyHandleResponseSuccess(
						RequestAction.getMerchantListForPreAndDis, results);
			}
		});
		request.execute();
	}

	/**
	 * 获取商家详细信息
	 */
	@Override
	public void getMerchantDetail(BusinessVo businessVo) {
		// The merchant's details come back as a StringMap<String>, not as a typed BusinessVo.
		Request request = getRequest(
				"http://www.app-server.example/yicity_interface/mobile/business/getBusinessDetail.action",
				RequestMethod.POST);
		request.put("json", gson.toJson(businessVo));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchantDetail,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getMerchantDetail,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchantDetail,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> results) {
				notifyHandleResponseSuccess(RequestAction.getMerchantDetail,
						results);
			}
		});
		request.execute();
	}

	/**
	 * 获取商家回复
	 */
	@Override
	public void getMerchantReplys(ReplyVo replyVo, int pageNum, int numPerPage) {
		// Paged like the merchant lists: page number and page size travel as separate parameters
		// next to the json.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getReplys.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(replyVo));
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<ReplyVo>(context) {
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchantReplys,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getMerchantReplys,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchantReplys,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<ReplyVo> results) {
				notifyHandleResponseSuccess(RequestAction.getMerchantReplys,
						results);
			}
		});
		request.execute();
	}

	/**
	 * 商家评论
	 */
	@Override
	public void sendMerchantReply(ReplyVo reply) {
		// Posts the reply as json and delivers the server's StringMap<String> result under
		// RequestAction.sendMerchantReply.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/saveReply.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(reply));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.sendMerchantReply,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.sendMerchantReply,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.sendMerchantReply,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> result) {
				notifyHandleResponseSuccess(RequestAction.sendMerchantReply,
						result);
			}
		});
		request.execute();
	}

	/**
	 * 收藏商家
	 */
	@Override
	public void doCollectionMerchant(CollectionVo collect) {
		// Posts the CollectionVo and forwards a single String result under
		// RequestAction.doCollectionMerchant.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/saveCollection.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(collect));
		request.setCallback(new SingleObjectJsonRequestCallBack<String>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doCollectionMerchant,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.doCollectionMerchant,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doCollectionMerchant,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(String result) {
				notifyHandleResponseSuccess(RequestAction.doCollectionMerchant,
						result);
			}
		});
		request.execute();
	}

	/**
	 * 获取我的收藏的商家列表
	 */
	@Override
	public void getCollectionMerchant(CollectionVo collectionVo, int pageNum,
			int numPerPage) {
		// A paged list of CollectionVo. The filter is whatever fields are set on collectionVo.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getCollections.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(collectionVo));
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<CollectionVo>(
				context) {
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getCollectionMerchant,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						RequestAction.getCollectionMerchant,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getCollectionMerchant,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<CollectionVo> results) {
				notifyHandleResponseSuccess(
						RequestAction.getCollectionMerchant, results);
			}
		});
		request.execute();
	}

	@Override
	public void getDiscoverys(DiscoveryVo discoveryVo, int pageNum,
			int numPerPage) {
		// A paged list of DiscoveryVo, with the same paging parameters as the other list calls.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getDiscoverys.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(discoveryVo));
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<DiscoveryVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getDiscoverys,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getDiscoverys, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getDiscoverys,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<DiscoveryVo> results) {
				notifyHandleResponseSuccess(RequestAction.getDiscoverys,
						results);
			}
		});
		request.execute();
	}

	@Override
	public void doMerchantLogin(MobileUserVo entity) {
		// Same shape as doLogin, but it uses the merchant login endpoint and its own action tag,
		// so observers listening for doLogin do not receive it.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/businessLogin.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doMerchantLogin,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.doMerchantLogin, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doMerchantLogin,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> result) {
				notifyHandleResponseSuccess(RequestAction.doMerchantLogin,
						result);
			}
		});
		request.execute();
	}

	@Override
	public void getMerchantContact(MobileUserVo entity) {
		// Sends a MobileUserVo and expects a list of ContactsVo back.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/getContactses.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleListJsonRequestCallBack<ContactsVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchantContact,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getMerchantContact,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchantContact,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<ContactsVo> result) {
				notifyHandleResponseSuccess(RequestAction.getMerchantContact,
						result);
			}
		});
		request.execute();
	}

	/**
	 * 编辑商家信息（可附带轮播图和商家图标）
	 */
	@Override
	public void sendMerchantDetail(BusinessVo vo) {
		try {
			// Goes through AsyncHttpClient with RequestParams instead of Request. The signing
			// fields are therefore added here by hand and must be kept in step with getRequest.
			RequestParams param = new RequestParams();
			long start = System.currentTimeMillis();
			// RequestParams.put with a File throws FileNotFoundException when the path does not
			// exist. The catch then closes any open progress dialog, reports the failure with
			// Constans.APPEXCEPTION_CODE and returns before anything is posted.
			try {
				// Each of the three images is attached only when its path is non-empty. A request
				// with none of them set is still posted with just the form fields.
				if (!TextUtils.isEmpty(vo.getCarousel_first())) {
					param.put("firstFile.upload", new File(vo
							.getCarousel_first()),
							"multipart/form-data; charset=utf-8");
				}
				if (!TextUtils.isEmpty(vo.getCarousel_second())) {
					param.put("secondFile.upload", new File(vo
							.getCarousel_second()),
							"multipart/form-data; charset=utf-8");
				}
				if (!TextUtils.isEmpty(vo.getBusiness_log())) {
					param.put("file.upload", new File(
							vo.getBusiness_log()),
							"multipart/form-data; charset=utf-8");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (ProgressDialogUtils.isShowing()) {
					ProgressDialogUtils.closeProgressDialog();
				}
				notifyHandleResponseFailed(RequestAction.sendMerchantDetail,
						e.getMessage(), Constans.APPEXCEPTION_CODE);
				return;
			}
			// The signing fields are added after the files and use the same start value for
			// timestamp and sign.
			param.put("timestamp", "" + start);
			param.put("device_id", YCApplication.Uuid);
			param.put("sign", SignatureFactory.getSignature(start));
			param.put("json", gson.toJson(vo));
			// post returns at once. The handler below runs when the exchange finishes.
			httpClient.post("http://www.app-server.example/yicity_interface/mobile/business/editBusiness.action", param,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Reports the HTTP status code given by the client together with the
							// throwable's message.
							notifyHandleResponseFailed(
									RequestAction.sendMerchantDetail,
									error.getMessage(), statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							SingleObjectJsonVo obj;
							try {
								// The body is decoded as UTF-8 before Gson parses it.
								String jsonStr = new String(responseBody,
										"utf-8");
								obj = gson.fromJson(jsonStr,
										SingleObjectJsonVo.class);

								// Observers receive obj.getObject(), the parsed payload, not the
								// raw string that the query-string uploads forward.
								if (obj.getStatusCode() == StatusCode.SUCCESS_CODE) {
									notifyHandleResponseSuccess(
											RequestAction.sendMerchantDetail,
											obj.getObject());
								} else {
									notifyHandleResponseFailed(
											RequestAction.sendMerchantDetail,
											obj.getMessage(), obj.getStatusCode());
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								notifyHandleResponseFailed(
										RequestAction.sendMerchantDetail,
										e.getMessage(), Constans.APPEXCEPTION_CODE);
							} catch (UnsupportedEncodingException e) {
								// Every Java platform is required to support UTF-8, so this branch
								// is not expected to run.
								e.printStackTrace();
							} finally {
								// Runs after every outcome of the success handler, parsed or not,
								// so the progress dialog is closed once a response body has been
								// handled.
								if (ProgressDialogUtils.isShowing()) {
									ProgressDialogUtils.closeProgressDialog();
								}
							}
						}
					});
		} catch (Exception e) {
			// Any other exception while building or posting is only printed, and no observer is
			// told.
			e.printStackTrace();
		}
	}

	@Override
	public void getMerchant3Classify(ClassifyVo entity) {
		// The third request on the shared classify endpoint. It is told apart from
		// getIndexShopType and getMerchant2Classify only by RequestAction.getMerchant3Classify.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getClassifys.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleListJsonRequestCallBack<ClassifyVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				exception.printStackTrace();
				notifyHandleResponseFailed(RequestAction.getMerchant3Classify,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getMerchant3Classify,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getMerchant3Classify,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<ClassifyVo> result) {
				notifyHandleResponseSuccess(RequestAction.getMerchant3Classify,
						result);
			}
		});
		request.execute();
	}

	@Override
	public void getUserInfo(MobileUserVo entity) {
		// Looks up a user from the posted MobileUserVo and returns a StringMap<String> under
		// RequestAction.getUserInfo.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/getMobileUserByName.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getUserInfo,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getUserInfo, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getUserInfo,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> result) {
				notifyHandleResponseSuccess(RequestAction.getUserInfo, result);
			}
		});
		request.execute();
	}

	@Override
	public void addMerchantContact(ContactsVo entity) {
		// The result arrives as a Double, as with sendFeedBack.
		Request request = getRequest(
				"http://www.app-server.example/yicity_interface/mobile/foreground/saveContacts.action",
				RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<Double>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.addMerchantContact,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.addMerchantContact,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.addMerchantContact,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(Double result) {
				notifyHandleResponseSuccess(RequestAction.addMerchantContact,
						result);
			}
		});
		request.execute();
	}

	@Override
	public void resetPwd(MobileUserVo entity) {
		// The success value is an Integer, the callback's type argument, reported under
		// RequestAction.resetPwd.
		Request request = getRequest(
				"http://www.app-server.example/yicity_interface/mobile/foreground/lookPwd.action",
				RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<Integer>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.resetPwd,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.resetPwd, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.resetPwd,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(Integer result) {
				notifyHandleResponseSuccess(RequestAction.resetPwd, result);
			}
		});
		request.execute();
	}

	/**
	 * 提交商家纠错信息（可附带两张图片）
	 */
	@Override
	public void sendCorrectMerchant(CorrectVo correctVo) {
		try {
			// Same upload scheme as sendMerchantInfo: signing fields and URL-encoded json in the
			// query string, zero to two image parts, and the raw response string on success.
			long start = System.currentTimeMillis();
			String url = "http://www.app-server.example/yicity_interface/mobile/business/saveCorrect.action"
					+ "?timestamp="
					+ start
					+ "&device_id="
					+ YCApplication.Uuid
					+ "&sign="
					+ SignatureFactory.getSignature(start)
					+ "&json="
					+ URLEncoder.encode(gson.toJson(correctVo));
			Request request = new Request(url, RequestMethod.POST,
					RequestTool.HTTPURLCONNECTION);
			ArrayList<FileEntity> fileEntities = new ArrayList<FileEntity>();
			// The image parts reuse the names firstFile.upload and secondFile.upload, each added
			// only when its path is non-empty.
			if (!TextUtils.isEmpty(correctVo.getImage_path_one())) {
				FileEntity fileEntityOne = new FileEntity("firstFile.upload",
						"multipart/form-data; charset=utf-8",
						correctVo.getImage_path_one());
				fileEntities.add(fileEntityOne);
			}
			if (!TextUtils.isEmpty(correctVo.getImage_path_two())) {
				FileEntity fileEntityTwo = new FileEntity("secondFile.upload",
						"multipart/form-data; charset=utf-8",
						correctVo.getImage_path_two());
				fileEntities.add(fileEntityTwo);
			}
			request.setCallback(new FileUploadCallback(fileEntities) {
				@Override
				public void onProgressUpdate(int curPos, int contentLength) {
				}

				@Override
				public void onSuccess(String result) {
					try {
						SingleObjectJsonVo<Integer> obj = gson.fromJson(result,
								SingleObjectJsonVo.class);
						// statusCode alone decides the outcome. On success the raw string is
						// forwarded, and any other code becomes a failure with the server's
						// message.
						if (obj.getStatusCode() == StatusCode.SUCCESS_CODE) {
							notifyHandleResponseSuccess(
									RequestAction.sendCorrectMerchant, result);
						} else {
							notifyHandleResponseFailed(
									RequestAction.sendCorrectMerchant,
									obj.getMessage(), obj.getStatusCode());
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						notifyHandleResponseFailed(
								RequestAction.sendCorrectMerchant,
								e.getMessage(), Constans.APPEXCEPTION_CODE);
					}
				}

				@Override
				public void onFailure(AppException exception) {
					notifyHandleResponseFailed(
							RequestAction.sendCorrectMerchant,
							exception.getMessage(), exception.getErrorCode());
				}
			});
			request.execute();
		} catch (UnsupportedEncodingException e) {
			// If signing fails, no upload starts and RequestAction.sendCorrectMerchant is never
			// reported.
			e.printStackTrace();
		}
	}

	@Override
	public void getCorrectMerchantList(CorrectVo correct, int pageNum,
			int numPerPage) {
		String url = "http://www.app-server.example/yicity_interface/mobile/business/getCorrects.action";
		Request request = getRequest(url, RequestMethod.POST);
		// Here the paging parameters are put before json. Each is a separate named parameter.
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.put("json", gson.toJson(correct));
		request.setCallback(new SingleListJsonRequestCallBack<CorrectVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				exception.printStackTrace();
				notifyHandleResponseFailed(
						RequestAction.getCorrectMerchantList,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						RequestAction.getCorrectMerchantList, msg, statusCode);

			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.getCorrectMerchantList,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<CorrectVo> result) {
				notifyHandleResponseSuccess(
						RequestAction.getCorrectMerchantList, result);
			}
		});
		request.execute();
	}

	@Override
	public void getServiceTel() {
		// No json body and no explicit method. One String result is delivered under
		// RequestAction.getServiceTel.
		String url = "http://www.app-server.example/yicity_interface/mobile/other/getContact.action";
		Request request = getRequest(url);
		request.setCallback(new SingleObjectJsonRequestCallBack<String>(context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getServiceTel,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.getServiceTel, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.getServiceTel,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(String result) {
				notifyHandleResponseSuccess(RequestAction.getServiceTel, result);
			}
		});
		request.execute();
	}

	@Override
	public void doThirdPartyLogin(MobileUserVo entity) {
		// Posts the MobileUserVo from another login provider and returns a StringMap<String> under
		// its own action.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/authLogin.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.doThirdPartyLogin,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(RequestAction.doThirdPartyLogin,
						msg, statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(RequestAction.doThirdPartyLogin,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(StringMap<String> result) {
				notifyHandleResponseSuccess(RequestAction.doThirdPartyLogin,
						result);
			}
		});
		request.execute();
	}

	@Override
	public void modifyUserPwd(MobileUserVo entity) {
		// Posts the user object with its password fields and forwards the StringMap<String> result
		// under RequestAction.modifyUserPwd.
		Request request = getRequest("http://www.app-server.example/yicity_interface/mobile/foreground/updatePwd.action",RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(context) {

					@Override
					public void onNetWorkException(AppException exception) {
						notifyHandleResponseFailed(RequestAction.modifyUserPwd,
								exception.getMessage(), exception.getErrorCode());
					}

					@Override
					public void onServerException(int statusCode, String msg) {
						notifyHandleResponseFailed(RequestAction.modifyUserPwd,
								msg, statusCode);
					}

					@Override
					public void onAppException(AppException exception) {
						notifyHandleResponseFailed(RequestAction.modifyUserPwd,
								exception.getMessage(), Constans.APPEXCEPTION_CODE);
					}

					@Override
					public void onResponseSuccess(StringMap<String> result) {
						notifyHandleResponseSuccess(RequestAction.modifyUserPwd,
								result);
					}
				});
		request.execute();
	}

	@Override
	public void modifyUserInfo(MobileUserVo mobMobileUserVo) {
		// Follows the same form-field scheme as sendMerchantDetail. Here one outer try covers both
		// file attachment and posting, so a missing image file or any other exception closes the
		// progress dialog and reports failure with Constans.APPEXCEPTION_CODE.
		RequestParams param = new RequestParams();
		long start = System.currentTimeMillis();
		try {
			// The background and icon images are attached as bgFile.upload and iconFile.upload,
			// each only when its path is set.
			if (!TextUtils.isEmpty(mobMobileUserVo.getBg_image_url())) {
				param.put("bgFile.upload", new File(mobMobileUserVo
						.getBg_image_url()),
						"multipart/form-data; charset=utf-8");
			}
			if (!TextUtils.isEmpty(mobMobileUserVo.getImage_url())) {
				param.put("iconFile.upload", new File(mobMobileUserVo
						.getImage_url()),
						"multipart/form-data; charset=utf-8");
			}
			// The signing fields use the same start value for timestamp and sign, matching what
			// getRequest adds.
			param.put("timestamp", "" + start);
			param.put("device_id", YCApplication.Uuid);
			param.put("sign", SignatureFactory.getSignature(start));
			param.put("json", gson.toJson(mobMobileUserVo));
			httpClient.post("http://www.app-server.example/yicity_interface/mobile/foreground/editUser.action", param,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Passes the client's HTTP status code and the throwable's message to
							// observers.
							notifyHandleResponseFailed(
									RequestAction.modifyUserInfo,
									error.getMessage(), statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							SingleObjectJsonVo obj;
							try {
								String jsonStr = new String(responseBody,
										"utf-8");
								obj = gson.fromJson(jsonStr,
										SingleObjectJsonVo.class);

								// On StatusCode.SUCCESS_CODE, observers receive the parsed
								// obj.getObject(). Any other code becomes a failure with the
								// server's message.
								if (obj.getStatusCode() == StatusCode.SUCCESS_CODE) {
									notifyHandleResponseSuccess(
											RequestAction.modifyUserInfo,
											obj.getObject());
								} else {
									notifyHandleResponseFailed(
											RequestAction.modifyUserInfo,
											obj.getMessage(), obj.getStatusCode());
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								notifyHandleResponseFailed(
										RequestAction.modifyUserInfo,
										e.getMessage(), Constans.APPEXCEPTION_CODE);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} finally {
								// The dialog is closed whatever the parse outcome of a received
								// body.
								if (ProgressDialogUtils.isShowing()) {
									ProgressDialogUtils.closeProgressDialog();
								}
							}
						}
					});
		} catch (Exception e) {
			// Reached by FileNotFoundException from a missing image as well as by any other
			// failure before the post starts.
			e.printStackTrace();
			if (ProgressDialogUtils.isShowing()) {
				ProgressDialogUtils.closeProgressDialog();
			}
			notifyHandleResponseFailed(RequestAction.modifyUserInfo,
					e.getMessage(), Constans.APPEXCEPTION_CODE);
		}
	}

	@Override
	public void merchantSearchForName(BusinessVo vo, int pageNum, int numPerPage) {
		// Name search and address search post to the same search endpoint through searchMerchants.
		// Only the action tag differs, so the serialized vo must carry whatever marks the kind of
		// search.
		searchMerchants(vo, pageNum, numPerPage, RequestAction.merchantSearchForName);
	}

	@Override
	public void merchantSearchForAddress(BusinessVo vo, int pageNum, int numPerPage) {
		// Tagged RequestAction.merchantSearchForAddress so observers can tell this result from a
		// name search.
		searchMerchants(vo, pageNum, numPerPage, RequestAction.merchantSearchForAddress);
	}

	/** The shop search by name or by address, answered under action. */
	private void searchMerchants(BusinessVo vo, int pageNum, int numPerPage, final RequestAction action) {
		// action is final so the anonymous callback can capture it. Every outcome, success or
		// failure, is reported under that one action.
		Request request = getRequest(
				"http://www.app-server.example/yicity_interface/mobile/business/getBusinessForSearch.action",
				RequestMethod.POST);
		request.put("json", gson.toJson(vo));
		// Paging goes as separate pageNum and numPerPage parameters beside the json.
		request.put("pageNum", pageNum);
		request.put("numPerPage", numPerPage);
		request.setCallback(new SingleListJsonRequestCallBack<BusinessVo>(
				context) {

			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						action,
						exception.getMessage(), exception.getErrorCode());
			}

			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						action, msg,
						statusCode);
			}

			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						action,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}

			@Override
			public void onResponseSuccess(List<BusinessVo> result) {
				notifyHandleResponseSuccess(
						action, result);
			}
			
		});
		request.execute();
	}

	@Override
	public void deleteContacts(ContactsVo vo) {
		// Posts the contact to delete and forwards a single String result under
		// RequestAction.deleteContacts.
		Request request=getRequest("http://www.app-server.example/yicity_interface/mobile/foreground/delContacts.action",RequestMethod.POST);
		request.put("json",gson.toJson(vo));
		request.setCallback(new SingleObjectJsonRequestCallBack<String>(context) {
			
			@Override
			public void onNetWorkException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.deleteContacts,
						exception.getMessage(), exception.getErrorCode());
			}
			
			@Override
			public void onServerException(int statusCode, String msg) {
				notifyHandleResponseFailed(
						RequestAction.deleteContacts, msg,
						statusCode);
			}
			
			@Override
			public void onAppException(AppException exception) {
				notifyHandleResponseFailed(
						RequestAction.deleteContacts,
						exception.getMessage(), Constans.APPEXCEPTION_CODE);
			}
			
			@Override
			public void onResponseSuccess(String result) {
				notifyHandleResponseSuccess(
						RequestAction.deleteContacts, result);
			}
		});
		request.execute();
	}

	@Override
	public void modifyContactRemark(ContactsVo vo) {
		// Posts the contact carrying its new remark and returns a StringMap<String> under
		// RequestAction.modifyContactRemark.
		Request request=getRequest("http://www.app-server.example/yicity_interface/mobile/foreground/updateRemark.action",RequestMethod.POST);
		request.put("json", gson.toJson(vo));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {

					@Override
					public void onNetWorkException(AppException exception) {
						notifyHandleResponseFailed(
								RequestAction.modifyContactRemark,
								exception.getMessage(), exception.getErrorCode());
					}
					
					@Override
					public void onServerException(int statusCode, String msg) {
						notifyHandleResponseFailed(
								RequestAction.modifyContactRemark, msg,
								statusCode);
					}
					
					@Override
					public void onAppException(AppException exception) {
						notifyHandleResponseFailed(
								RequestAction.modifyContactRemark,
								exception.getMessage(), Constans.APPEXCEPTION_CODE);
					}
					
					@Override
					public void onResponseSuccess(StringMap<String> result) {
						notifyHandleResponseSuccess(
								RequestAction.modifyContactRemark, result);
					}
				});
		request.execute();
	}

	@Override
	public void doMerchantUserRegister(MobileUserVo entity) {
		// The merchant-side counterpart of doRegister, reported under its own action with a
		// StringMap<String> result.
		String url = "http://www.app-server.example/yicity_interface/mobile/foreground/businessRegister.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(entity));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {

					@Override
					public void onNetWorkException(AppException exception) {
						notifyHandleResponseFailed(
								RequestAction.doMerchantUserRegister,
								exception.getMessage(), exception.getErrorCode());
					}
					
					@Override
					public void onServerException(int statusCode, String msg) {
						notifyHandleResponseFailed(
								RequestAction.doMerchantUserRegister, msg,
								statusCode);
					}
					
					@Override
					public void onAppException(AppException exception) {
						notifyHandleResponseFailed(
								RequestAction.doMerchantUserRegister,
								exception.getMessage(), Constans.APPEXCEPTION_CODE);
					}
					
					@Override
					public void onResponseSuccess(StringMap<String> result) {
						notifyHandleResponseSuccess(
								RequestAction.doMerchantUserRegister, result);
					}
				});
		request.execute();
	}

	@Override
	public void doBindMerchant(BusinessVo vo) {
		// Posts the BusinessVo to bind and forwards the StringMap<String> result under
		// RequestAction.doBindMerchant.
		String url = "http://www.app-server.example/yicity_interface/mobile/business/bindBusiness.action";
		Request request = getRequest(url, RequestMethod.POST);
		request.put("json", gson.toJson(vo));
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(
				context) {
					@Override
					public void onNetWorkException(AppException exception) {
						notifyHandleResponseFailed(
								RequestAction.doBindMerchant,
								exception.getMessage(), exception.getErrorCode());
					}
					
					@Override
					public void onServerException(int statusCode, String msg) {
						notifyHandleResponseFailed(
								RequestAction.doBindMerchant, msg,
								statusCode);
					}
					
					@Override
					public void onAppException(AppException exception) {
						notifyHandleResponseFailed(
								RequestAction.doBindMerchant,
								exception.getMessage(), Constans.APPEXCEPTION_CODE);
					}
					
					@Override
					public void onResponseSuccess(StringMap<String> result) {
						notifyHandleResponseSuccess(
								RequestAction.doBindMerchant, result);
					}
			});
		request.execute();
	}
}
